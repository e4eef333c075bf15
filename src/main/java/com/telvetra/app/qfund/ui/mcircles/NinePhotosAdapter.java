/*
 * Binds a list of picked images to grid cells, each a fixed 110dp square. An item whose path is
 * the literal marker Add_Button is drawn as the upload placeholder without a delete button. Every
 * other item is loaded with Glide, either as a remote URL or as a local file. Tapping a cell's
 * delete button reports its position to the DeletePicListener, and the owner is left to change the
 * list and refresh the grid.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.R;

import java.util.List;

public class NinePhotosAdapter extends BaseAdapter{
    private Context context ;
    private List<ImageItem> listData ;
    /**
     * Receives the position of the cell whose delete button was tapped.
     */
    private DeletePicListener listener ;
    public NinePhotosAdapter(Context context , List<ImageItem> listData , DeletePicListener listener) {
        this.context = context ;
        this.listData = listData ;
        this.listener = listener ;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return listData==null?0:listData.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        ImageItem mediainfo = listData.get(position);
        // Recycles cell views: the holder is stored in the view's tag so lookups run once per
        // inflated cell.
        if (convertView==null){
            holder = new ViewHolder() ;
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_grid_view,null);
            holder.user_pic = (ImageView) convertView.findViewById(R.id.item_pic_view) ;
            holder.delete_btn = (ImageButton) convertView.findViewById(R.id.pic_delete_btn) ;
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The size is converted from 110dp to pixels and set on every bind, so a recycled cell
        // always ends up square.
        ViewGroup.LayoutParams params = holder.user_pic.getLayoutParams();
        params.height = AppUtils.dp2px(context,110) ;
        params.width = AppUtils.dp2px(context,110) ;
        holder.user_pic.setLayoutParams(params);
        // The add slot is recognised only by this exact path string.
        if (mediainfo.path.equals("Add_Button")){
            holder.user_pic.setImageResource(R.drawable.imgbtn_pictrue_upload);
            holder.delete_btn.setVisibility(View.GONE);
        }else {
            if (mediainfo.path.substring(0,4).equals("http")){
                Glide.with(context).load(mediainfo.path).error(R.drawable.imgbtn_pictrue_upload).into(holder.user_pic);
            }else {
                Glide.with(context).load("file://" + mediainfo.path).error(R.drawable.imgbtn_pictrue_upload).into(holder.user_pic);
            }
            holder.delete_btn.setVisibility(View.VISIBLE);
            holder.delete_btn.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, capturing this call's position, so a
            // recycled cell reports its current item.
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeletePic(position);
                }
            });
        }
        return convertView;
    }
    private  class ViewHolder{
        ImageView user_pic ;
        ImageButton delete_btn ;
    }
    /**
     * Implemented by the screen that owns the image list, to handle removal.
     */
    public interface DeletePicListener{
        void onDeletePic(int position) ;
    }
}
