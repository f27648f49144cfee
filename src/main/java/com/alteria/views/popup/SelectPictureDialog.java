/*
 * Shows a cancellable dialog with two choices, camera or album, and reports the tapped choice to a
 * registered listener. The constructor inflates the layout, finds both text views and binds their
 * click handlers before setting the content view. Clicks do nothing until setOnImageSelectListener
 * has supplied a listener.
 */
package com.alteria.views.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alteria.R;

public class SelectPictureDialog extends Dialog {
	@SuppressWarnings("unused")
	private static final String TAG = SelectPictureDialog.class.getSimpleName();
	
	private TextView mCamera;
	private TextView mAlbum;
	private View mRootView;
	private OnImageSelectListener mOnImageSelectListener;
	
	public SelectPictureDialog(Context context) {
		this(context, R.style.Theme_Dialog_SelectPicture);
	}

	public SelectPictureDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mRootView = View.inflate(context, R.layout.layout_select_picture_dialog, null);
		mCamera = (TextView)mRootView.findViewById(R.id.id_phone_camera);
		mAlbum = (TextView)mRootView.findViewById(R.id.id_phone_album);
		onBindClickEvent();
		setContentView(mRootView);
	}
	
	private void onBindClickEvent() {
		mCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a tap neither notifies nor dismisses, so the dialog stays
				// open. When a listener exists, it is called before dismiss.
				if (mOnImageSelectListener != null) {
					mOnImageSelectListener.onCameraSelected();
					dismiss();
				}
			}
		});
		
		mAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnImageSelectListener != null) {
					mOnImageSelectListener.onAlbumSelected();
					dismiss();
				}
			}
		});
	}
	
	public void setOnImageSelectListener(OnImageSelectListener listener) {
		mOnImageSelectListener = listener;
	} 
	
	public interface OnImageSelectListener {
		void onCameraSelected();
		void onAlbumSelected();
	}
}
