/*
 * Shows a full-screen dialog for editing a text sticker: an EditText plus two horizontal pickers,
 * one for fonts and one for colors, that restyle the text as items are picked. The font and color
 * positions arrive through the arguments and choose the starting typeface and color; picks then
 * update the shared fields typeface, fontStringName, colorcode and both positions. On save, those
 * fields are copied onto the sticker given through the setter, if any, and also into a new
 * TextStickerItem, and both go to StyleTextDialogListener. Views must be bound in onCreateView
 * before onViewCreated and onResume touch the EditText.
 */
package com.daltaria.controller.dialogfragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.Model.TextStickerItem;
import com.daltaria.R;
import com.daltaria.controller.adapter.ColorStyleAdapter;
import com.daltaria.controller.adapter.TextStyleAdapter;
import com.daltaria.controller.manager.Assetmanager;
import com.daltaria.controller.model.ColorsModel;
import com.daltaria.controller.model.TextStyleModel;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.view.activity.ConstraintActivity;
import com.daltaria.view.application.DaltaRiaApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StyleTextDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String ARG_TEXT = "editor_text_arg";
    public static final String ARG_TEXT_POSITION = "text_position";
    public static final String ARG_COLOR_POSITION = "color_position";
    /**
     * The font and color tab views all share this fragment's onClick.
     */
    private ImageView fontImageView, colorImageView;
    private RelativeLayout fontRelativelayout, colorRelativelayout;
    /**
     * Stays true until the first color tab click, which builds the color adapter once.
     */
    private boolean isMakeColorSelected = true;
    private StyleTextDialogListener styleTextDialogListener;
    private TextStyleAdapter textStyleAdapter;
    private ColorStyleAdapter colorStyleAdapter;
    private RecyclerView recyclerViewText, recyclerViewColor;
    private LinearLayout mainTextLayout, textPaintLinearlayout;
    private Button saveTextButton, cancelTextButton;
    private EditText styleEditText;
    private ArrayList<TextStyleModel> textStyleModelArrayList;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private Typeface typeface;
    /**
     * Holds a single drawable, and every color model gets entry 0 as its selected-state image.
     */
    private int[] colorsOptionsImageArray = {R.drawable.color_style_image_background};
    /**
     * Stays -1 until setTextAdapter copies the color at colorPosition.
     */
    private int colorcode = -1;
    private int selectedTextColor = -1;
    private String fontStringName;
    /**
     * Index into textStyleModelArrayList; it must be below the font count, because setTextAdapter
     * calls get with it.
     */
    private int textPosition = 0;
    /**
     * Index into colorsModelArrayList, with the same bound against the color count.
     */
    private int colorPosition = 0;
    private int selectedTextId = 0;
    /**
     * Null unless the setter is called, and then save restyles this sticker in place.
     */
    private TextStickerItem selectedTextSticker;

    /**
     * The listener is held only in this field, not in the arguments bundle, so an instance that
     * the system recreates takes its activity as the listener in onCreateView.
     */
    public static StyleTextDialogFragment getInstance(StyleTextDialogListener styleTextDialogListener, String editorText, int textPosition, int colorPosition) {
        StyleTextDialogFragment styleTextDialogFragment = new StyleTextDialogFragment();
        styleTextDialogFragment.styleTextDialogListener = styleTextDialogListener;
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, editorText);
        args.putInt(ARG_TEXT_POSITION, textPosition);
        args.putInt(ARG_COLOR_POSITION, colorPosition);
        styleTextDialogFragment.setArguments(args);
        return styleTextDialogFragment;
    }

    /**
     * Runs the steps in a fixed order: listener fallback, then the positions from arguments, then
     * the views, then the clicks; initializeViews needs the positions already read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.style_text_dialog_fragment, container, false);
        // Only fills the listener when getInstance did not, for example after the system recreates
        // the fragment.
        if (styleTextDialogListener == null && getActivity() instanceof StyleTextDialogListener) {
            styleTextDialogListener = (StyleTextDialogListener) getActivity();
        }
        getDataFromBundle();
        initializeViews(rootView);
        registerEvents();
        return rootView;
    }

    /**
     * With no arguments both positions stay 0, so the first font and first color are used.
     */
    private void getDataFromBundle() {
        Bundle arg = getArguments();
        if (arg != null) {
            textPosition = arg.getInt(ARG_TEXT_POSITION);
            colorPosition = arg.getInt(ARG_COLOR_POSITION);
        }
    }


    /**
     * The layout is set here rather than in onCreateDialog because the window is attached to the
     * dialog by then, so the size sticks.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                ColorDrawable drawableToSet = new ColorDrawable(Color.parseColor("#99000000"));
                window.setBackgroundDrawable(drawableToSet);
                // FILL_PARENT for both sides makes the dialog cover the whole screen, and the
                // view's own layout places the controls.
                window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                WindowManager.LayoutParams wlp = window.getAttributes();
                window.setDimAmount(.5f);
                window.setAttributes(wlp);
            }
        }
    }

    /**
     * Builds the dialog without a title bar, and back acts on its own instead of going through the
     * default cancel path.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back sets the same activity flag as the buttons but dismisses without calling
                // cancelClick or saveClick.
                ConstraintActivity.isTextStickerClick = true;
                dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    /**
     * Sets the text here because styleEditText is bound by then in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        String textEntity = "";
        if (arg != null) {
            textEntity = arg.getString(ARG_TEXT);
        }
        initWithTextEntity(textEntity);
    }

    /**
     * The cursor move is posted so it runs after setText has taken effect, placing the caret after
     * the last character.
     */
    private void initWithTextEntity(String textEntity) {
        styleEditText.setText(textEntity.trim());
        styleEditText.post(new Runnable() {
            @Override
            public void run() {
                if (styleEditText != null) {
                    Selection.setSelection(styleEditText.getText(), styleEditText.length());
                }
            }
        });


    }

    /**
     * Posted so focus and keyboard requests run once the EditText is attached and laid out, which
     * lets showSoftInput succeed.
     */
    @Override
    public void onResume() {
        super.onResume();
        styleEditText.post(new Runnable() {
            @Override
            public void run() {
                setEditText(true);
                styleEditText.requestFocus();
                InputMethodManager imm = null;
                try {
                    if (getActivity() != null) {
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    } else {
                        // When the fragment is detached, the application context still gives
                        // access to the input method service.
                        imm = (InputMethodManager) DaltaRiaApplication.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (imm != null) {
                    imm.showSoftInput(styleEditText, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });
    }

    /**
     * The lists are built before setTextAdapter because it indexes them with textPosition and
     * colorPosition.
     */
    private void initializeViews(View view) {
        fontImageView = view.findViewById(R.id.fontImageView);
        colorImageView = view.findViewById(R.id.colorImageView);
        saveTextButton = view.findViewById(R.id.saveTextButton);
        cancelTextButton = view.findViewById(R.id.cancelTextButton);
        recyclerViewText = view.findViewById(R.id.recyclerViewText);
        recyclerViewColor = view.findViewById(R.id.recyclerViewColor);
        fontRelativelayout = view.findViewById(R.id.fontRelativelayout);
        colorRelativelayout = view.findViewById(R.id.colorRelativelayout);
        mainTextLayout = view.findViewById(R.id.mainTextLayout);
        textPaintLinearlayout = view.findViewById(R.id.textPaintLinearlayout);
        styleEditText = view.findViewById(R.id.styleEditText);
        createTextColorList();
        setTextAdapter();
    }

    private void createTextColorList() {
        textStyleModelArrayList = createTextList();
        colorsModelArrayList = createStyleColorList();
    }

    private void registerEvents() {
        fontImageView.setOnClickListener(this);
        colorImageView.setOnClickListener(this);
        fontRelativelayout.setOnClickListener(this);
        colorRelativelayout.setOnClickListener(this);
        saveTextButton.setOnClickListener(this);
        cancelTextButton.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * Save dismisses only from inside handleSavechangesOnText and only when the text is non-empty,
     * while cancel always dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTextButton:
                ConstraintActivity.isTextStickerClick = true;
                handleCancelOnText();
                dismiss();
                break;
            case R.id.saveTextButton:
                ConstraintActivity.isTextStickerClick = true;
                handleSavechangesOnText();
                break;
            case R.id.fontImageView:
            case R.id.fontRelativelayout:
                handleFontClick();
                break;
            case R.id.colorImageView:
            case R.id.colorRelativelayout:

                // The color adapter is created on the first color tab click only
                if (isMakeColorSelected) {
                    isMakeColorSelected = false;
                    handleColorClick();
                    setColorAdapter();
                } else {
                    // Later clicks only swap visibility, keeping the adapter and its selection
                    // from the first build.
                    handleColorClick();
                }

                break;


        }

    }

    /**
     * Tints the caret by reaching TextView's private cursor fields through reflection. Any
     * exception, for example a missing field on some Android version, is caught and ignored, and
     * the default cursor stays.
     */
    public void setCursorColor(EditText view, int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor field holds an array of cursor drawables, so the same tinted one fills
            // both slots.
            Drawable[] drawables = {drawable, drawable};


            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);

            styleEditText.invalidate();
            styleEditText.postInvalidate();
        } catch (Exception ignored) {
        }
    }

    private void handleCancelOnText() {
        styleTextDialogListener.cancelClick();
    }

    /**
     * The listener receives the old sticker (null if none was set) with its id, plus a new item
     * built from the same current styling.
     */
    private void handleSavechangesOnText() {
        try {
            if (styleEditText.getText().length() > 0) {
                if (selectedTextSticker != null) {
                    setSelectedStickerStyling();
                }
                styleTextDialogListener.saveClick(selectedTextSticker, selectedTextId,getNewTextStickerItem());
                dismiss();
            } else {
                // Empty text keeps the dialog open and shows the app's custom dialog.
                Global.showCustomDialog(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the passed sticker object in place, so the caller sees the new style through its own
     * reference too.
     */
    private void setSelectedStickerStyling() {
        if (selectedTextSticker != null && styleEditText != null) {
            selectedTextSticker.setStyleText(styleEditText.getText().toString().trim());
            selectedTextSticker.setColorCode(colorcode);
            selectedTextSticker.setTextTypeface(typeface);
            selectedTextSticker.setFontStringName(fontStringName);
            selectedTextSticker.setTextPosition(textPosition);
            selectedTextSticker.setColorPosition(colorPosition);
        }
    }

    /**
     * Text from a multi-line field is rebuilt so every layout line ends with a newline. Example:
     * "ab\ncd" has lines [0,3) "ab\n", which already has a newline, and [3,5) "cd", which gets
     * one, giving "ab\ncd\n". A soft-wrapped "hello world" split after the space becomes "hello
     * \nworld\n".
     */
    private TextStickerItem getNewTextStickerItem(){
        TextStickerItem textStickerItem = new TextStickerItem();
        if(styleEditText != null){
            String text = "";
            try{
                // Rebuild multi-line text line by line, ending each line with a newline
                if (styleEditText.getLineCount() > 1) {
                    for (int g = 0; g < styleEditText.getLineCount(); g++) {
                        int start = styleEditText.getLayout().getLineStart(g);
                        int end = styleEditText.getLayout().getLineEnd(g);
                        // Layout offsets index the untrimmed text but the substring is taken from
                        // the trimmed copy; if that throws, the catch below falls back to the
                        // whole trimmed text.
                        String trimmedStr = styleEditText.getText().toString().trim();
                        if(!trimmedStr.isEmpty()) {
                            trimmedStr = trimmedStr.substring(start, end);
                        }
                        if (!trimmedStr.isEmpty() && !trimmedStr.contains("\n")) {
                            trimmedStr +="\n";
                        }
                        if(!trimmedStr.isEmpty()) {
                            text += trimmedStr;
                        }
                    }
                } else {
                    text = styleEditText.getText().toString().trim();
                }
            }catch (Exception e){
                e.printStackTrace();
                text = styleEditText.getText().toString().trim();
            }
            textStickerItem.setStyleText(text);
            textStickerItem.setColorCode(colorcode);
            textStickerItem.setTypeface(typeface);
            textStickerItem.setFontStringName(fontStringName);
            textStickerItem.setTextPosition(textPosition);
            textStickerItem.setColorPosition(colorPosition);
        }
        return textStickerItem;
    }

    /**
     * Passing false also drops focus and any half-typed IME input; true only makes the field
     * focusable again.
     */
    private void setEditText(boolean isFocus) {
        if (!isFocus) {
            styleEditText.clearFocus();
            styleEditText.clearComposingText();
        }
        styleEditText.setFocusableInTouchMode(isFocus);
        styleEditText.setFocusable(isFocus);
    }

    /**
     * Shows the font picker, hides the color picker and switches the toggle background to the text
     * state.
     */
    private void handleFontClick() {
        recyclerViewText.setVisibility(View.VISIBLE);
        recyclerViewColor.setVisibility(View.GONE);
        textPaintLinearlayout.setBackground(getResources().getDrawable(R.drawable.toggle_text));
    }

    /**
     * The reverse of handleFontClick: shows colors and uses the paint toggle background.
     */
    private void handleColorClick() {
        recyclerViewText.setVisibility(View.GONE);
        recyclerViewColor.setVisibility(View.VISIBLE);
        textPaintLinearlayout.setBackground(getResources().getDrawable(R.drawable.toggle_paint));
    }

    /**
     * Besides font picks, this setter is the only way fontStringName gets a value, because
     * setTextAdapter sets the starting typeface but not the name.
     */
    public void setFontStringName(String fontStringName) {
        this.fontStringName = fontStringName;
    }

    /**
     * Sets up the font picker, then applies the starting font and color to the EditText, so the
     * preview matches the selected positions.
     */
    private void setTextAdapter() {
        textStyleAdapter = new TextStyleAdapter(textStyleModelArrayList, getActivity(), new TextColorListener());
        recyclerViewText.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewText.setItemAnimator(new DefaultItemAnimator());
        // Fixes the picker height at 80dp, converted to pixels for the current screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtil.convertDpToPixel(80, getActivity()));
        recyclerViewText.setLayoutParams(params);
        recyclerViewText.setAdapter(textStyleAdapter);
        textStyleAdapter.updateTextStyleView(textPosition);
        recyclerViewText.getLayoutManager().scrollToPosition(textPosition);
        textStyleAdapter.notifyDataSetChanged();
        // Font files are loaded from the assets folder fonts/textfont/ under the file name stored
        // in the model.
        Typeface typeface1 =
                Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/textfont/" + textStyleModelArrayList.get(textPosition).getFontString());
        styleEditText.setTypeface(typeface1);
        styleEditText.setTextColor(colorsModelArrayList.get(colorPosition).getColorCode());
        // Read back from the EditText so the typeface field holds the font the view really uses.
        typeface = styleEditText.getTypeface();
        colorcode = colorsModelArrayList.get(colorPosition).getColorCode();
        // The caret starts white and later follows each color pick.
        setCursorColor(styleEditText, getResources().getColor(R.color.color_white));
    }

    /**
     * Keeps the typeface, index and font name fields in step with the font the user tapped.
     */
    private class TextColorListener implements TextStyleAdapter.TextStyleListener {
        @Override
        public void onTextItemClick(int position, Typeface typeface, TextStyleModel textStyleModel) {
            StyleTextDialogFragment.this.typeface = typeface;
            textPosition = position;
            textStyleAdapter.updateTextStyleView(position);
            styleEditText.setTypeface(StyleTextDialogFragment.this.typeface);
            fontStringName = textStyleModel.getFontString();
        }
    }

    /**
     * Wraps each asset font name in a model, keeping Assetmanager's order so list positions match
     * textPosition.
     */
    private ArrayList<TextStyleModel> createTextList() {
        List<String> fontsList = Assetmanager.fontsList(getActivity());
        ArrayList<TextStyleModel> arrayList = new ArrayList<>();

        for (int i = 0; i < fontsList.size(); i++) {
            TextStyleModel textStyleModel = new TextStyleModel();
            textStyleModel.setFontString(fontsList.get(i));
            arrayList.add(textStyleModel);
        }
        return arrayList;
    }

    /**
     * Built only on demand; the saved colorPosition is highlighted and scrolled into view when it
     * is created.
     */
    private void setColorAdapter() {
        colorStyleAdapter = new ColorStyleAdapter(colorsModelArrayList, getActivity(), new StyleColorListener());
        recyclerViewColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewColor.setItemAnimator(new DefaultItemAnimator());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtil.convertDpToPixel(80, getActivity()));
        recyclerViewColor.setLayoutParams(params);
        recyclerViewColor.setAdapter(colorStyleAdapter);
        colorStyleAdapter.updateColorStyleView(colorPosition);
        recyclerViewColor.getLayoutManager().scrollToPosition(colorPosition);
        colorStyleAdapter.notifyDataSetChanged();
    }

    /**
     * Updates colorcode and colorPosition, then recolors both the text and the caret to the color
     * picked.
     */
    private class StyleColorListener implements ColorStyleAdapter.ColorStyleListener {
        @Override
        public void onColorsItemClick(int position, ColorsModel colorsModel) {
            colorcode = colorsModel.getColorCode();
            colorPosition = position;
            colorStyleAdapter.updateColorStyleView(position);
            styleEditText.setTextColor(StyleTextDialogFragment.this.colorcode);
            setCursorColor(styleEditText, colorsModel.getColorCode());
        }
    }

    /**
     * Builds one model per color from Assetmanager, in its order, so list positions match
     * colorPosition.
     */
    private ArrayList<ColorsModel> createStyleColorList() {
        ArrayList<ColorsModel> colorslist = new ArrayList<>();
        int[] colorArray = Assetmanager.getColors(getActivity());
        for (int i = 0; i < colorArray.length; i++) {
            ColorsModel model = new ColorsModel();
            model.setColorCode(colorArray[i]);
            model.setColorselectedImageId(colorsOptionsImageArray[0]);
            colorslist.add(model);
        }
        return colorslist;
    }

    /**
     * Passed back unchanged as oldTextStickerId in saveClick; it defaults to 0.
     */
    public void setSelectedTextId(int selectedTextId) {
        this.selectedTextId = selectedTextId;
    }

    public void setSelectedTextSticker(TextStickerItem selectedTextSticker1) {
        this.selectedTextSticker  = selectedTextSticker1;
    }

    /**
     * The host gets saveClick after a non-empty save, and cancelClick only from the cancel button,
     * not from back.
     */
    public interface StyleTextDialogListener {
        public void saveClick(TextStickerItem oldTextStickerItem, int oldTextStickerId, TextStickerItem textStickerItem);
        public void cancelClick();
    }
}
