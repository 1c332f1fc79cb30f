/*
 * Supplies the bottom bar's item views, one per image ID, and marks which item is selected.
 * setFocus switches each of the first four items between a check icon and a move icon, and gives
 * the chosen item the chosen-item background. Item 0 also mirrors the dial panel and ad view,
 * which DialActivity holds as statics, and can hide them. setFocus records the outcome in the
 * static flags isKeyBoardShow and isUp.
 */
package com.elrara.call.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.call.ddh.R;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.main.widget.BottomItemView;

public class MainAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created once in the constructor; getView returns these same instances and never uses
	 * convertView.
	 */
	private BottomItemView[] bottomViews;
	private Integer[] imageIDs;

	/**
	 * Static, so all instances share it; every case of setFocus reads it, and item 0's hide branch
	 * sets it back to true.
	 */
	public static boolean isKeyBoardShow = true;
	public boolean isKeyBoard;
	public static boolean isUp;
	public MainAdapter(Context mContext, Integer[] imgids, int width) {
		context = mContext;
		imageIDs = imgids;
		initImages(width);
	}

	private void initImages(int width) {
		bottomViews = new BottomItemView[imageIDs.length];
		for (int i = 0; i < imageIDs.length; i++) {
			bottomViews[i] = new BottomItemView(context);
		}
	}

	/**
	 * Any focusId outside 0 to 3 does nothing; 0 to 3 needs at least four items and DialActivity's
	 * static views already set.
	 */
	public void setFocus(int focusId) {
		switch (focusId) {
		case 0:
			// If the flag is set and the panel is visible, both views stay shown and isUp becomes
			// true; otherwise both are hidden, the flag returns to true and isUp becomes false.
			if (isKeyBoardShow&&DialActivity.hideTabLinearLayout.getVisibility()==View.VISIBLE) {
				bottomViews[0]
						.setImageResource(R.drawable.menu_icon_02_check);
				DialActivity.mDialogAdve.setVisibility(View.VISIBLE);
				DialActivity.hideTabLinearLayout.setVisibility(View.VISIBLE);
				isUp=true;
			} else {
				bottomViews[0]
						.setImageResource(R.drawable.menu_icon_02_check1);
				DialActivity.mDialogAdve.setVisibility(View.GONE);
				DialActivity.hideTabLinearLayout.setVisibility(View.GONE);
				isKeyBoardShow = true;
				isUp=false;
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_move);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_move);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_move);
			bottomViews[0].setChooseItemBg();
			break;
		case 1:
			// Cases 1 to 3 only repaint item 0, choosing menu_icon_02_move1 when the panel is not
			// shown, and leave the panel's visibility alone.
			if (isKeyBoardShow&&DialActivity.hideTabLinearLayout.getVisibility()==View.VISIBLE) {
				isUp=true;
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move);
			} else {
				isUp=false;
				bottomViews[0]
						.setImageResource(R.drawable.menu_icon_02_move1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_check);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_move);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_move);
			bottomViews[1].setChooseItemBg();
			break;
		case 2:
			if (isKeyBoardShow&&DialActivity.hideTabLinearLayout.getVisibility()==View.VISIBLE) {
				isUp=true;
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move);
			} else {
				isUp=false;
				bottomViews[0]
						.setImageResource(R.drawable.menu_icon_02_move1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_move);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_check);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_move);
			bottomViews[2].setChooseItemBg();
			break;
		case 3:
			if (isKeyBoardShow&&DialActivity.hideTabLinearLayout.getVisibility()==View.VISIBLE) {
				isUp=true;
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move);
			} else {
				isUp=false;
				bottomViews[0]
						.setImageResource(R.drawable.menu_icon_02_move1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_move);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_move);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_check);
			bottomViews[3].setChooseItemBg();
			break;
		}
	}

	@Override
	public int getCount() {
		return imageIDs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bottomViews[position];
	}
}
