// Replacement of the IM UI kit (not served by any registry): what a chat screen may hand in for rows of
// its own; the app hands in none, so the kit's chat list shows its own rows.
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
