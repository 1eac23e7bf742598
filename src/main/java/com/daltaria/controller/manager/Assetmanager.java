/*
 * Reads editor resources from the app's assets and resources. stickerOrBorderAccordingToFolderList
 * decodes each file of an asset folder into a Stickers item named after the file without its
 * extension. fontsList returns the file names under fonts/textfont as a mutable list. getColors
 * returns the integer color array resource edit_color_palette.
 */
package com.daltaria.controller.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.daltaria.R;
import com.daltaria.controller.model.Stickers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Assetmanager {

    static Drawable[] drawables;

    public static ArrayList<Stickers> stickerOrBorderAccordingToFolderList(Context context, String folderName) {
        AssetManager assets = context.getAssets();
        String[] files = null;
        ArrayList<Stickers> stickerlist = new ArrayList<>();

        // An IOException from listing or opening is swallowed; the returned list then holds only
        // the items read before the failure.
        try {
            files = assets.list(folderName);
                drawables = new Drawable[files.length];
                for (int i = 0; i < files.length; i++) {
                    Stickers stickers = new Stickers();
                    // Each stream is closed right after decoding, so one stream is open at a time.
                    InputStream is = context.getAssets().open(folderName + "/" + files[i]);

                    Drawable d = Drawable.createFromStream(is, null);
                    is.close();
                    Log.d(">>>>drawable", d.toString());
                    stickers.setSticker(d);
                    // Everything from the last dot on is dropped, so "heart.png" becomes "heart"
                    // and "a.b.png" becomes "a.b".
                    stickers.setStickerName(files[i].substring(0, files[i].lastIndexOf(".")));
                    stickerlist.add(stickers);

                }


        } catch (IOException e) {
        }

        return stickerlist;

    }

    public static List<String> fontsList(Context context){

        AssetManager assets = context.getAssets();
        // Starting from an empty array means a failed listing still yields an empty list instead
        // of null.
        String[] fontsName = new String[0];
        try {
            fontsName = assets.list("fonts/textfont");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Arrays.asList is fixed-size, so copying into a LinkedList lets callers add or remove
        // fonts.
        List<String> fonts = new LinkedList<>(Arrays.asList(fontsName));
        Log.d(">>>>fontList", String.valueOf(fonts));
        for (int i=0;i<fonts.size();i++){
            Log.d(">>>>fonts", String.valueOf(fonts.get(i)));
        }

        return fonts;
    }

    public static int[] getColors(Context context) {
        return context.getResources().getIntArray(R.array.edit_color_palette);
    }


}
