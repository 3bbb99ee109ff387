/*
 * Manages two grids of categories: the user's chosen ones in a draggable grid and the remaining
 * ones in a second grid, both passed in through the fragment arguments. In normal mode a tap on a
 * chosen category pops back and broadcasts its position, and a tap on another category opens a
 * HomeFragment for it. In manage mode a tap moves the item to the other grid. It adds the item to
 * the target adapter at once, snapshots the tapped view, and posts a runnable 50 ms later with the
 * snapshot and start location. Pressing done reads both lists back from the adapters, stores the
 * chosen ids in order in shared preferences, and broadcasts both lists.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.DragAdapter;
import com.lorrono.baodianshipin.adapter.OtherCategoryAdapter;
import com.lorrono.baodianshipin.entity.Category;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.view.DragGrid;
import com.lorrono.baodianshipin.view.HomeCategoryOtherGridView;
import com.lorrono.baodianshipin.view.LangqianFontTextView;

import java.util.ArrayList;

public class HomeCategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView;
	DragGrid userGrid;
	HomeCategoryOtherGridView otherGrid;
	DragAdapter categoryAdapter;
	OtherCategoryAdapter otherAdapter;
	private ImageView backButton;
	private LangqianFontTextView titleView;
	private RelativeLayout userTip;
	private RelativeLayout otherTip;
	private TextView manageButton;
	private ArrayList<Category> userCategories = new ArrayList<Category>();
	private ArrayList<Category> otherCategories = new ArrayList<Category>();
	private boolean normalMode = true;
	/**
	 * While true, onItemClick ignores all taps.
	 */
	boolean animating = false;

	/**
	 * The lists travel in the arguments bundle under the keys onCreate reads, so the fragment must
	 * be created here for getArguments to be non-null.
	 */
	public static HomeCategoryFragment newInstance(ArrayList<Category> tCategoryInfos, ArrayList<Category> tOtherCategoryInfos) {
		HomeCategoryFragment fragment = new HomeCategoryFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("mCategoryInfos", tCategoryInfos);
		bundle.putParcelableArrayList("mOtherCategoryInfos", tOtherCategoryInfos);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the empty initial lists with the ones from the arguments.
		userCategories = getArguments().getParcelableArrayList("mCategoryInfos");
		otherCategories = getArguments().getParcelableArrayList("mOtherCategoryInfos");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated once and kept; attachToRoot is false because the fragment manager adds the
			// returned view.
			rootView = inflater.inflate(R.layout.fragment_home_category, container, false);
			initViews();
			initAdapters();
		} else {
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(rootView);
			}

		}
		return rootView;
	}

	private void initViews() {
		userGrid = (DragGrid) rootView.findViewById(R.id.userGridView);
		userGrid.setFocusable(false);
		otherGrid = (HomeCategoryOtherGridView) rootView.findViewById(R.id.otherGridView);
		otherGrid.setFocusable(false);
		backButton = (ImageView) rootView.findViewById(R.id.back_btn);
		titleView = (LangqianFontTextView) rootView.findViewById(R.id.title);
		userTip = (RelativeLayout) rootView.findViewById(R.id.home_category_tip);
		otherTip = (RelativeLayout) rootView.findViewById(R.id.home_other_category_tip);
		manageButton = (TextView) rootView.findViewById(R.id.home_manage_category_btn);
		backButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
	}

	private void initAdapters() {
		// Each adapter is built on the list read from the arguments; later moves and drags change
		// the adapters' contents.
		categoryAdapter = new DragAdapter(ApplicationContext.mContext, userCategories);
		userGrid.setAdapter(categoryAdapter);
		userGrid.setOnItemClickListener(this);
		otherAdapter = new OtherCategoryAdapter(ApplicationContext.mContext, otherCategories);
		otherGrid.setAdapter(otherAdapter);
		otherGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		if (!animating) {
			switch (parent.getId()) {
			case R.id.userGridView:
				if (normalMode) {
					// Leaves this screen, then broadcasts the tapped position in the chosen grid.
					getFragmentManager().popBackStack();
					Intent intent = new Intent("com.lorrono.baodianshipin.changeCategoryTab");
					intent.putExtra("position", position);
					ApplicationContext.mContext.sendBroadcast(intent);
				} else {
					// The first chosen category can't be moved out.
					if (position != 0) {
						// The snapshot and the item_layout's window coordinates are taken before
						// any data changes, so they reflect the tapped cell.
						final ImageView snapshot = snapshotView(view);
						if (snapshot != null) {
							RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
							final int[] startLocation = new int[2];
							imageLayout.getLocationInWindow(startLocation);
							final Category item = ((DragAdapter) parent.getAdapter()).getItem(position);
							// The item goes into the other adapter at once with setVisible(false),
							// and the runnable gets the source position, snapshot, start point and
							// item on the main thread 50 ms later.
							otherAdapter.setVisible(false);
							otherAdapter.addItem(item);
							new Handler().postDelayed(new HomeCategoryFirstGridRunnable(this,position,snapshot, startLocation, item), 50);
						}
					}
				}
				break;
			case R.id.otherGridView:
				// Manage mode runs the same steps in the opposite direction, from the other grid
				// into the chosen grid.
				if (!normalMode) {
					final ImageView snapshot = snapshotView(view);
					if (snapshot != null) {
						RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
						final int[] startLocation = new int[2];
						imageLayout.getLocationInWindow(startLocation);
						final Category item = ((OtherCategoryAdapter) parent.getAdapter()).getItem(position);
						categoryAdapter.setVisible(false);
						categoryAdapter.addItem(item);
						new Handler().postDelayed(new HomeCategorySecondGridRunnable(this,position,snapshot, startLocation, item), 50);

					}
				} else {
					// Normal mode opens that category's HomeFragment in place of
					// real_first_content and adds it to the back stack so back returns here.
					Category category = ((OtherCategoryAdapter) parent.getAdapter()).getItem(position);
					HomeFragment homeFragment = HomeFragment.newInstance(category.getId(), category.getTitle());
					FragmentManager manager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.real_first_content, homeFragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;
			}
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			getFragmentManager().popBackStack();
			break;
		case R.id.home_manage_category_btn:
			String string = manageButton.getText().toString();
			// The button label selects the mode; any other label does nothing.
			if ("管理".equals(string)) {
				normalMode = false;
				titleView.setText("全部分类");
				manageButton.setText("完成");
				userTip.setVisibility(View.VISIBLE);
				otherTip.setVisibility(View.VISIBLE);
				userGrid.setCanDrag(true);
			} else if ("完成".equals(string)) {
				normalMode = true;
				titleView.setText("全部分类");
				manageButton.setText("管理");
				userTip.setVisibility(View.GONE);
				otherTip.setVisibility(View.GONE);
				userGrid.setCanDrag(false);
				// Read back from the adapters, because moves and drags in manage mode change the
				// adapter lists.
				userCategories = categoryAdapter.getCategoryArrayList();
				otherCategories = otherAdapter.getCategoryArrayList();
				StringBuilder sb = new StringBuilder();
				// Ids are joined with commas and the trailing comma is dropped, e.g. ids 3, 7 and
				// 9 give "3,7,9"; analytics are logged for each index from 1 upward, skipping
				// index 0.
				for (int i = 0; i < userCategories.size(); i++) {
					sb.append(userCategories.get(i).getId() + "");
					sb.append(",");
					if (i > 0) {
						Analytics.clickCategoryManagement(i, userCategories.get(i).getTitle());
					}

				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				// commit writes synchronously before the broadcast goes out.
				ApplicationContext.sharepre.edit().putString("categoryOrderId", sb.toString()).commit();
				Intent intent = new Intent("com.lorrono.baodianshipin.changeCategoryInfos");
				intent.putParcelableArrayListExtra("mCategoryInfos", userCategories);
				intent.putParcelableArrayListExtra("mOtherCategoryInfos", otherCategories);
				ApplicationContext.mContext.sendBroadcast(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * item动画 从A移动到B
	 * 
	 * @param view
	 *            包含item的视图
	 * @param startLocation
	 *            起始位置
	 * @param endLocation
	 *            终点位置
	 * @param category
	 *            当前操作的类别
	 * @param gridView
	 *            GridView
	 */
	final void animateItemMove(final View view, int[] startLocation, final int[] endLocation, final Category category, final GridView gridView) {
		// The view is placed at its own window location inside a full-window layer on the decor
		// view, so the moving copy draws above both grids.
		int[] viewLocation = new int[2];
		view.getLocationInWindow(viewLocation);
		ViewGroup moveViewGroup = createAnimationLayer();
		View moveView = placeViewAt(moveViewGroup, view, viewLocation);
		AnimationSet animationSet = new AnimationSet(true);
		// TranslateAnimation offsets are relative to the placed position; for a view placed at
		// window (0,0), the start and end arrays act directly as window coordinates.
		TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		translateAnimation.setDuration(300L);
		// With fillAfter false the moved view does not keep the end transform; the listener
		// receives the layer, the moved view and the target grid.
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		moveView.startAnimation(animationSet);
		animationSet.setAnimationListener(new HomeCategoryAnimationEndListener(this,moveViewGroup, moveView, gridView));
	}

	/**
	 * 将移动的View放到起始位置
	 * 
	 * @param viewgroup
	 *            移动view的组合容器
	 * @param view
	 * @param location
	 *            起始位置的坐标
	 */
	private View placeViewAt(ViewGroup viewgroup, View view, int[] location) {
		viewgroup.addView(view);
		// The margins put the view at the given window coordinates inside the full-window layer.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = location[0];
		layoutParams.topMargin = location[1];
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * 创建一个View的组合容器，作为movement动画层
	 * 
	 * @return 组合容器ViewGroup
	 */
	private ViewGroup createAnimationLayer() {
		// The layer is added on top of all window content so the animation can cross from one grid
		// to the other.
		ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(ApplicationContext.mContext);
		animLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		decorView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 截取视图生成快照
	 * 
	 * @param view
	 */
	private ImageView snapshotView(View view) {
		// The old cache is dropped and drawing is re-enabled so the bitmap shows the view's
		// current state; the bitmap is copied before the cache is disabled again.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(ApplicationContext.mContext);
		iv.setImageBitmap(cache);
		return iv;
	}

}
