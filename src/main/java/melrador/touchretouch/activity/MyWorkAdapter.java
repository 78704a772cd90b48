/*
 * Lists saved image files by name, with a scaled thumbnail in each row and buttons to open, share
 * or delete that file. Each row is built in getView from the file name at its position, joined
 * with the output directory from ImageUtils to form the full path. That path and the position are
 * stored as view tags, and the click listeners read them back to start a viewer, a share chooser
 * or a delete confirmation. The files list is the caller's own list, held by reference, so a
 * confirmed delete changes it and then calls notifyDataSetChanged to redraw the rows.
 */
package melrador.touchretouch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import melrador.touchretouch.R;
import melrador.touchretouch.utils.ImageUtils;

public class MyWorkAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    /**
     * Bare file names, not full paths; every use prefixes them with the output directory and a
     * slash.
     */
    List<String> files;

    public MyWorkAdapter(Context context, Activity activity, List<String> files) {
        this.context = context;
        this.activity = activity;
        this.files = files;
    }

    /**
     * Only the Yes button touches the disk, and the list entry is dropped only when File.delete
     * reports success, so the list never loses a name whose file is still there.
     */
    private void confirmDelete(final int position)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Delete entry");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which)
            {

                File file = new File(ImageUtils.getOutputDirectory(context) +
                        "/"+ files.get(position));
                // When delete returns false there is no message, the entry stays and the dialog is
                // still dismissed below.
                if (file.delete()) {
                    Toast.makeText(context,
                            "File deleted Sucessfully.",
                            Toast.LENGTH_SHORT).show();
                    // This removes by value, so the first entry equal to this name is dropped,
                    // whatever its index.
                    files.remove(files.get(position));
                    notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    public void shareFile(String path) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Created by :"
                + context.getResources().getString(R.string.app_name));

        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "send"));
    }



    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    /**
     * The position doubles as the row id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row and a new ViewHolder on each call, without using convertView. The name,
     * thumbnail and tags all come from the entry at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_mywork_video, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (ImageView)view.findViewById(R.id.img_video_thumb);
        holder.nameText = (TextView)view.findViewById(R.id.txt_video_name);
        holder.shareButton = (ImageView)view.findViewById(R.id.btn_share);
        holder.deleteButton = (ImageView)view.findViewById(R.id.btn_delete);
        holder.itemLayout = (LinearLayout)view.findViewById(R.id.ll_video_item);

        holder.nameText.setText(files.get(position));
        String path = ImageUtils.getOutputDirectory(context) + "/" + files.get(position);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Decodes the whole image with default options. A null result, for example a missing or
        // unreadable file, shows the loading drawable instead.
        Bitmap fullImage= BitmapFactory.decodeFile(path,bitmapOptions);
        if(fullImage !=null){
            // The adapter's context is cast to Activity here, so it must be an Activity.
            Bitmap thumbnail = ImageUtils.scaleBitmap(fullImage, (Activity) context,
                    context,false);
            holder.thumbnail.setImageBitmap(thumbnail);
        }else {
            holder.thumbnail.setImageResource(R.drawable.img_loading);
        }

        // Tags carry each row's data to the shared listener code: the full path for share and
        // open, and the index for delete.
        holder.shareButton.setTag(path);
        holder.deleteButton.setTag(position);

        holder.itemLayout.setTag(path);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String path=v.getTag().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                intent.setDataAndType(Uri.parse(path), "image/*");
                context.startActivity(intent);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String path=v.getTag().toString();
                Log.e("path",""+path);
                shareFile(path);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set as an Integer and is read back through its string form.
                int position=Integer.parseInt(v.getTag().toString());
                confirmDelete(position);
            }
        });
        return view;
    }

    /**
     * Holds the row's child views for one getView call. It is not attached to the row as a tag.
     */
    class ViewHolder
    {
        ImageView thumbnail,shareButton,deleteButton;
        TextView nameText;
        LinearLayout itemLayout;

    }
}
