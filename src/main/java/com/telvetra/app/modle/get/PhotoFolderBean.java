/*
 * Holds one photo folder record as five String fields, each with a plain getter and setter and no
 * checks. Every field is null until set, and the accessor names keep the fields' underscores.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class PhotoFolderBean implements Serializable {
        /**
         * The fixed serialVersionUID lets serialized copies be read back after compatible changes,
         * such as added fields, which then come back null.
         */
        private static final long serialVersionUID = 1L;
        private String create_date;
        private String create_id;
        private String folder_name;
        private String description;
        private String folder_id;

        public String getCreate_id() {
            return create_id;
        }

        public void setCreate_id(String create_id) {
            this.create_id = create_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getFolder_name() {
            return folder_name;
        }

        public void setFolder_name(String folder_name) {
            this.folder_name = folder_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFolder_id() {
            return folder_id;
        }

        public void setFolder_id(String folder_id) {
            this.folder_id = folder_id;
        }
}
