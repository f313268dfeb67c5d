/*
 * Builds a common screen frame with a title bar above a FrameLayout that subclasses fill through
 * setMainContentView. onCreate sets the parent layout, registers the activity with YhoApp and
 * binds the title widgets; onDestroy unregisters it. The left and right title slots each hold
 * either an icon or a text, and showing one hides the other. The middle area holds up to three
 * text titles, tracked by a title-to-listener map and a list of views, with one title in white as
 * the focused one; alternatively it shows a single title with an arrow that flips on each click.
 * Sizes passed in dp are turned into pixels with the screen density.
 */
package com.pritenix.standard.component.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pritenix.standard.R;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentTitleActivity extends ParentActivity {

	private static final String TAG = ParentTitleActivity.class.getName();
	/**
	 * 标题布局
	 */
	private LinearLayout mHeadTitleLL = null;
	/**
	 * 左侧标题控件
	 */
	private ImageView mTitleLeftIv = null;

	private TextView mTitleLeftTv = null;
	/**
	 * 右侧标题控件
	 */
	private ImageView mTitleRightIv = null;
	/**
	 * 右侧标题文本控件
	 */
	private TextView mTitleRightTv = null;
	/**
	 * 中间标题滚动布局
	 */
	private LinearLayout mTitleContentLL = null;

	private LinearLayout mTitleSelectImageLL = null;
	/**
	 * 中间标题控件监听器
	 */
	private Map<String, OnClickListener> mTitleContentListeners = null;
	/**
	 * 中间标题控件
	 */
	private List<TextView> mTitleContentViews = null;

	private int mTitleFocusId = 0;

	private View mTitleLineView = null;
	private LinearLayout rightLayout;

	private ImageView imageView;

	/**
	 * Pixels per dp, read in init; the size methods round with "* density + 0.5f".
	 */
	private float density;

	/**
	 * Arrow drawn beside the select-style title; each click on that title swaps it between down
	 * and up.
	 */
	private int mSelectImageId = R.mipmap.ic_title_select_down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.parent_main);
		// The matching removeActivity in onDestroy keeps the registry in step with live screens.
		YhoApp.getInstance().addActivity(this);
		// Must run after setContentView, since every lookup in init searches the parent_main
		// layout.
		init();

	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		// 绑定控件
		mHeadTitleLL = (LinearLayout) findViewById(R.id.layout_main_head_title);
		mTitleLeftIv = (ImageView) mHeadTitleLL
				.findViewById(R.id.iv_head_title_left);
		mTitleRightIv = (ImageView) mHeadTitleLL
				.findViewById(R.id.iv_head_title_right);

		mTitleRightTv = (TextView) mHeadTitleLL
				.findViewById(R.id.tv_head_title_right);
		mTitleLeftTv = (TextView) mHeadTitleLL
				.findViewById(R.id.tv_head_title_left);
		mTitleLineView = findViewById(R.id.layout_main_head_line_view);
		rightLayout = (LinearLayout) this
				.findViewById(R.id.head_title_right_layout);
		mTitleSelectImageLL = (LinearLayout) mHeadTitleLL
				.findViewById(R.id.ll_head_title_content_select);
		mTitleContentLL = (LinearLayout) mHeadTitleLL
				.findViewById(R.id.ll_head_title_content_title);

		mTitleLeftIv.setVisibility(View.VISIBLE);

		// 点击返回关闭页面
		mTitleLeftIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 系统执行垃圾回收
				System.gc();
				// The default back icon closes the screen unless a subclass replaces its listener.
				ParentTitleActivity.this.finish();

			}
		});

		mTitleContentListeners = new HashMap<String, OnClickListener>();
		// The view order left, center, right is the order addTitleContent fills them, so the first
		// title goes to the left slot.
		mTitleContentViews = new ArrayList<TextView>();
		mTitleContentViews.add((TextView) mTitleContentLL
				.findViewById(R.id.tv_title_left));
		mTitleContentViews.add((TextView) mTitleContentLL
				.findViewById(R.id.tv_title_center));
		mTitleContentViews.add((TextView) mTitleContentLL
				.findViewById(R.id.tv_title_right));
	}

	public void setRightLLWidth(int width) {
		// Converts dp to pixels with rounding, for example 60 dp at density 1.5 gives 90.5, cast
		// to 90.
		width = (int) (width * density + 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT);
		rightLayout.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		YhoApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置左侧图像点击事件
	 * 
	 * @param drawableId
	 * @param clickListener
	 */
	public void setTitleLeftListener(int drawableId,
			OnClickListener clickListener) {
		this.mTitleLeftTv.setVisibility(View.GONE);
		setImageViewListener(mTitleLeftIv, drawableId, clickListener);
	}

	/**
	 * 设置右侧图像点击事件
	 * 
	 * @param drawableId
	 * @param clickListener
	 */
	public void setTitleRightListener(int drawableId,
			OnClickListener clickListener) {
		this.mTitleRightTv.setVisibility(View.GONE);
		setImageViewListener(mTitleRightIv, drawableId, clickListener);
	}

	public void setImageViewListener(ImageView view, int drawableId,
			OnClickListener clickListener) {
		// A zero id hides the icon with INVISIBLE, so it keeps its space in the title bar, and no
		// listener is set.
		if (drawableId == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(drawableId);
			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * 设置右侧文字点击事件
	 * 
	 * @param content
	 * @param listener
	 */
	public void setTitleRightListener(String content,
			final CommonClickListener listener) {
		this.mTitleRightTv.setVisibility(View.VISIBLE);
		if (content != null) {
			this.mTitleRightTv.setText(content);
		}
		// The wrapper checks for null, so a null listener leaves the text clickable but doing
		// nothing.
		this.mTitleRightTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void setRightTextDrawable(int id) {
		if (id != 0) {
			// Five dp gap between the text and the drawable on its right.
			mTitleRightTv.setCompoundDrawablePadding((int) (5 * density + 0.5f));
			mTitleRightTv.setCompoundDrawables(null, null,
					CommonUtils.drawPadding(getResources(), id), null);
		}
	}

	/**
	 * 设置带图片的右侧文字点击事件
	 * 
	 * @param content
	 * @param imageId
	 * @param listener
	 */
	public void setTitleRightListener(String content, final int imageId,
			final CommonClickListener listener) {
		this.mTitleRightTv.setVisibility(View.VISIBLE);
		if (content != null) {
			this.mTitleRightTv.setText(content);
		}
		if (imageId != 0) {
			mTitleRightTv.setCompoundDrawablePadding((int) (5 * density + 0.5f));
			mTitleRightTv.setCompoundDrawables(null, null,
					CommonUtils.drawPadding(getResources(), imageId), null);
		}
		this.mTitleRightTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * 设置右侧文字颜色
	 * 
	 * @param colorRes
	 */
	public void setTitleRightColor(int colorRes) {
		mTitleRightTv.setTextColor(getResources().getColor(colorRes));
	}

	public int getTitleRightColor() {
		return mTitleRightTv.getCurrentTextColor();
	}

	public void changeTitleRight(String content) {
		if (content != null) {
			this.mTitleRightTv.setText(content);
		}
	}

	/**
	 * 设置右侧文字点击事件(颜色)
	 * 
	 * @param content
	 * @param colorRes
	 * @param listener
	 */
	public void setTitleRightListener(String content,
			final CommonClickListener listener, int colorRes) {
		// The color is set before the shared overload runs, which only sets visibility, text and
		// listener.
		mTitleRightTv.setTextColor(getResources().getColor(colorRes));
		setTitleRightListener(content, listener);
	}

	/**
	 * 获取左侧图像控件
	 * 
	 * @return
	 */
	public ImageView getTitleLeftView() {
		return mTitleLeftIv;
	}

	/**
	 * 获取右侧图像控件
	 * 
	 * @return
	 */
	public ImageView getTitleRightView() {
		return mTitleRightIv;
	}

	/*
	 * 设置只有中间文字的左侧按钮
	 */
	public void setTitleLeftListener(String content,
			final CommonClickListener listener) {
		this.mTitleLeftTv.setVisibility(View.VISIBLE);
		// Text and icon share the left slot, so the icon is removed from layout while the text
		// shows.
		mTitleLeftIv.setVisibility(View.GONE);
		if (content != null) {
			this.mTitleLeftTv.setText(content);
		}
		this.mTitleLeftTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * 设置左侧文字点击事件(颜色)
	 * 
	 * @param content
	 * @param colorRes
	 * @param listener
	 */
	public void setTitleLeftListener(String content,
			final CommonClickListener listener, int colorRes) {
		mTitleLeftTv.setTextColor(getResources().getColor(colorRes));
		setTitleLeftListener(content, listener);
	}

	/**
	 * 添加只有文字的标题
	 * 
	 * @param title
	 * @param listener
	 */
	public void addTitleContent(final String title,
			final CommonClickListener listener) {

		// Only three views exist, so further titles are ignored once the map holds three entries.
		if (mTitleContentListeners.size() < mTitleContentViews.size()) {
			Log.e(TAG, "addTitleContent " + title);
			// A null listener is stored as null, which leaves the view with no click handler and
			// never moves the focus.
			if (listener == null) {
				mTitleContentListeners.put(title, null);
			} else {
				mTitleContentListeners.put(title, new OnClickListener() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						setTitleContentFocus(title);
						listener.onClick(v);
					}
				});
			}
			// The view is chosen by map size, so the nth distinct title fills the nth view; a
			// repeated title does not grow the map and rewrites the view at the current last
			// index.
			TextView view = mTitleContentViews
					.get(mTitleContentListeners.size() - 1);
			view.setVisibility(View.VISIBLE);
			view.setText(title);
			// Set to white here, then setTitleContentFocus(0) recolors every title so only the
			// first one stays white.
			view.setTextColor(Color.WHITE);
			view.setOnClickListener(mTitleContentListeners.get(title));
			setTitleContentFocus(0);
			mTitleSelectImageLL.setVisibility(View.GONE);
			mTitleContentLL.setVisibility(View.VISIBLE);
			mHeadTitleLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the center view directly and leaves the listener map untouched, so addTitleContent
	 * still counts from zero.
	 */
	public void setOnlyCenterTitle(String title) {
		mTitleContentLL.setVisibility(View.VISIBLE);
		mHeadTitleLL.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title_center))
				.setTextColor(Color.WHITE);
		findViewById(R.id.tv_title_center).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title_center)).setText(title);
	}

	/**
	 * Index form of the focus change; an index outside the three views does nothing.
	 */
	private void setTitleContentFocus(int index) {
		if (mTitleContentViews.size() > index) {
			setTitleContentFocus(mTitleContentViews.get(index).getText()
					.toString());
		}
	}

	private void setTitleContentFocus(String title) {
		TextView view;
		for (int i = 0; i < mTitleContentViews.size(); i++) {
			view = mTitleContentViews.get(i);
			// Matches by shown text, so with two views holding the same text both turn white and
			// mTitleFocusId keeps the later index.
			if (title.equals(view.getText().toString())) {
				view.setTextColor(getResources().getColor(R.color.white));
				mTitleFocusId = i;
			} else {
				view.setTextColor(getResources().getColor(
						R.color.color_head_title_normal));
			}
		}
	}

	/**
	 * Hides the views and header but keeps their text, so a later setTitleContentFocus by title
	 * can still match old text.
	 */
	public void clearTitleContent() {
		if (mTitleContentViews != null) {
			for (TextView textView : mTitleContentViews) {
				textView.setVisibility(View.GONE);
			}
			mTitleContentListeners.clear();
			mTitleFocusId = 0;
			mHeadTitleLL.setVisibility(View.GONE);
			mTitleLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call adds another child to rl_main, so views stack over earlier ones rather than
	 * replacing them.
	 */
	public View setMainContentView(int layoutId) {
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.rl_main);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutId, null);
		mainLayout.addView(view);
		return view;
	}

	public void setRightLayoutWidth() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		rightLayout.setLayoutParams(params);
		// This padding is in raw pixels, unlike the overload below that converts dp.
		mTitleRightTv.setPadding(0, 0, 36, 0);
	}

	public void setTitleStr() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Pads the middle area by the right slot width less 50 dp, for example 140 px right width
		// at density 2 gives 140 - 100 = 40 px; runs on every focus change, then calls the
		// setTitleStr hook.
		int left =rightLayout.getWidth() - (int) (50 * density + 0.5f);
		mTitleContentLL.setPadding(left,0,0,0);
		setTitleStr();
	}

	public void setRightLayoutWidth(int padding) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		rightLayout.setLayoutParams(params);
		mTitleRightTv
				.setPadding(0, 0, (int) (padding * density + 0.5f), 0);
	}

	public void setNoRightTag() {
		// Fixes the right slot at 50 dp, converted by CommonUtils.dip2px.
		LayoutParams params = new LayoutParams(CommonUtils.dip2px(
				getBaseContext(), 50), LayoutParams.MATCH_PARENT);

		rightLayout.setLayoutParams(params);
	}

	public View setMainContentView(View contentView) {
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.rl_main);
		mainLayout.addView(contentView);
		return contentView;
	}

	/**
	 * Index of the white title, set by setTitleContentFocus and reset to 0 by clearTitleContent.
	 */
	public int getTitleFocusId() {
		return mTitleFocusId;
	}

	public LinearLayout getHeadTitleLL() {
		return mHeadTitleLL;
	}
	
	public int getMainContentLayout(){
		return R.id.rl_main;
	}

	@Override
	public ParentTitleActivity getThis() {
		return this;
	}

	public void hideTitleLine(boolean hide) {
		if (hide) {
			mTitleLineView.setVisibility(View.GONE);
		} else {
			mTitleLineView.setVisibility(View.VISIBLE);
		}

	}

	public void setGrayBackGroundView(boolean visible) {
		findViewById(R.id.main_float_view).setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}

	public void addTitleSelectImageContent(final String title,
			final CommonClickListener listener) {
		TextView selectTitle = (TextView) mHeadTitleLL
				.findViewById(R.id.head_title_content_select_title_tv);
		selectTitle.setText(title);

		// Kept in a field so the click handler below can swap its image.
		imageView = (ImageView) mHeadTitleLL
				.findViewById(R.id.head_title_content_select_ic_iv);

		mTitleContentLL.setVisibility(View.GONE);
		mTitleSelectImageLL.setVisibility(View.VISIBLE);

		// The listener is called without a null check, so a non-null listener is required; the
		// arrow flips after it returns.
		mTitleSelectImageLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				if (mSelectImageId == R.mipmap.ic_title_select_down) {
					mSelectImageId = R.mipmap.ic_title_select_up;
				} else {
					mSelectImageId = R.mipmap.ic_title_select_down;
				}
				imageView.setImageResource(mSelectImageId);

			}
		});
	}
}
