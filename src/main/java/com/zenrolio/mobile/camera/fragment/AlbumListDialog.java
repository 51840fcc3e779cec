/*
 * Bottom-anchored dialog that lists album titles and reports the chosen one. newInstance checks
 * the list and puts the titles and a height in the fragment arguments. It keeps the listener in a
 * field, so a fragment rebuilt from its arguments has no listener. onViewCreated fills the list
 * and wires clicks. onResume sizes the window. Tapping a title calls onSelect and then dismisses
 * the dialog. The dismissal runs onDismiss, which calls onDialogClose, so onSelect always comes
 * before onDialogClose.
 */
package com.zenrolio.mobile.camera.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;

import java.util.ArrayList;

public class AlbumListDialog extends DialogFragment {

    private static final String ARG_ALBUM_LIST = "albums";

    private static final String ARG_DIALOG_HEIGHT = "dialog_height";
    
    private ArrayList<String> mParamAlbumList;
    private ListView albumListView;
	private OnAlbumSelectLisenter selectLisenter;

	/**
	 * Throws IllegalArgumentException on a null list. dialogHeight is the part of the screen
	 * height that the dialog leaves uncovered.
	 */
	public static AlbumListDialog newInstance(ArrayList<String> albumTitleList, int dialogHeight, OnAlbumSelectLisenter selectLisenter) {

        if(albumTitleList == null){
            throw new IllegalArgumentException("albumList should not be null");
        }

        AlbumListDialog fragment = new AlbumListDialog();

        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ALBUM_LIST,albumTitleList);

        args.putInt(ARG_DIALOG_HEIGHT,dialogHeight);

        fragment.setArguments(args);
        fragment.selectLisenter = selectLisenter;
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, which is why the
     * data travels in the arguments.
     */
    public AlbumListDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamAlbumList = getArguments().getStringArrayList(ARG_ALBUM_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_album_list, container, false);
    }

    /**
     * Window height is the screen height minus the stored height, e.g. 1920 - 400 = 1520 pixels.
     * The window takes the full width and sits at the bottom.
     */
    @Override
    public void onResume() {
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = App.getApp().getScreenHeight() - getArguments().getInt(ARG_DIALOG_HEIGHT);
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        super.onResume();
    }

	/**
	 * Runs on any dismissal, including the one after a selection, so a listener gets onDialogClose
	 * both when the dialog is cancelled and when a title is picked.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(this.selectLisenter != null){
			this.selectLisenter.onDialogClose();
		}
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumListView = (ListView) getView().findViewById(R.id.album_list_view);
        getDialog().getWindow() .requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Combined with the black background, an alpha of 0.7 makes the list window partly
        // see-through.
        getDialog().getWindow().getAttributes().alpha = 0.7f;
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),R.layout.item_album_list,mParamAlbumList);
        albumListView.setAdapter(arrayAdapter);
        
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// With no listener, a tap neither reports a title nor closes the dialog.
				if(selectLisenter != null){
					selectLisenter.onSelect(mParamAlbumList.get(position));
					// Dismissing with allowed state loss lets the dialog close even after its
					// state has been saved.
					dismissAllowingStateLoss();
				}

            }
        });
    }

	public static interface OnAlbumSelectLisenter{
    	public void onSelect(String albumName);
		public void onDialogClose();
	}
}
