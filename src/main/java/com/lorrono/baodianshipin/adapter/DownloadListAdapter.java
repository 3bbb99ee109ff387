/*
 * Backs the episode download picker. It is a ListView with a header row (episode tabs, free
 * storage, format choice) followed by the episodes, shown either as rows of five numbered buttons
 * or as one row per video, plus a load-more row when the server has further pages. setEpisode, or
 * a tab click, loads the current episode's videos and derives paging, row count and labels;
 * getCount, getItemViewType and getView then map list positions onto that state. Taps toggle
 * videos in selectedVideos, counted per episode in selectedCounts, and updateSelectAllState keeps
 * the fragment's select-all control in step. handleDownloadAll checks the network,
 * startOfflineDownload saves the selection behind a spinner, and preDownloadComplete clears it and
 * starts downloading.
 */
package com.lorrono.baodianshipin.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoPosterFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadManager;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.Meta;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video episode list adapter
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class DownloadListAdapter extends BaseAdapter {

	/**
	 * Loaded videos of the episode at currentEpisodeIndex; it is replaced on each setEpisode or
	 * tab click, and it stays null until the first setEpisode.
	 */
	ArrayList<TomatoVideo> videoList;
	/**
	 * Paging data of the current episode; its page number against its total pages decides hasMore,
	 * and loadNextPage asks for the page after it.
	 */
	Meta episodeMeta;
	Serie serie;
	TomatoVideo currentVideo;
	/**
	 * True while the current episode has pages not yet loaded, which adds one load-more row to the
	 * count.
	 */
	boolean hasMore;
	/**
	 * Grid rows for grid mode: one per five videos, plus one when hasMore so the last row can hold
	 * the load-more control.
	 */
	int episodeGroupCount;
	/**
	 * Set when a next-page request starts; both load-more listeners then ignore taps, and getView
	 * shows the progress bar instead of the text.
	 */
	boolean loadingMore = false;
	/**
	 * One label per entry of videoList at the same index, so grid cells can read both lists with
	 * one index.
	 */
	ArrayList<String> episodeLabels = null;
	/**
	 * Images are cached on disk only, and are decoded as RGB_565 with power-of-two subsampling,
	 * which keeps list thumbnails light in memory.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private LayoutInflater inflater;
	MainFragmentActivity activity;
	VideoPosterFragment posterFragment;
	/**
	 * Used only to reach the download database for state lookups.
	 */
	private DownloadManager downloadManager;
	private boolean episodeLoaded = false;
	private int serieId;
	private int pageIndex = 0;
	private View moderatorsMsgView;
	/**
	 * Fetched again at each startOfflineDownload and used to save the selection and then start
	 * downloading.
	 */
	DownloadManager downloadManagerForSave;
	ProgressDialog progressDialog;
	/**
	 * Index into episodes of the shown episode; it also indexes selectedCounts.
	 */
	int currentEpisodeIndex = 0;
	/**
	 * Per-episode count of selected videos, kept in step by toggles and select-all so a tab switch
	 * can restore a full selection.
	 */
	private ArrayList<Integer> selectedCounts;

	ArrayList<Episode> episodes;
	/**
	 * Selected videos keyed by video id across all episodes, so its size is the total shown on the
	 * fragment's download button.
	 */
	HashMap<Integer, TomatoVideo> selectedVideos;
	/**
	 * Read only by presence: any entry, whatever boolean it holds, marks the video as not
	 * downloadable.
	 */
	HashMap<Integer, Boolean> unsupportedVideos;
	/**
	 * Videos already in progress, finished or unsupported; select-all skips them and the
	 * select-all checks compare its size with videoList.
	 */
	HashMap<Integer, Boolean> downloadedVideos;
	/**
	 * Holds only the saved default format until setFormatList supplies the real list.
	 */
	List<String> formatNames = new ArrayList<String>();
	/**
	 * Current format choice, shown in the header and stamped on every saved video; the format
	 * dialog writes it on each tap.
	 */
	String selectedFormat;
	private AlertDialog qualityDialog;

	ListView listView;
	ArrayList<TomatoVideo> pageVideos;
	ArrayList<Serie> seriesList;

	@Override
	public int getViewTypeCount() {
		// Matches the three types getItemViewType returns: 0 for the header, 1 for episode rows, 2
		// for other item rows.
		return 3;
	}


	public DownloadListAdapter(Activity activity, VideoPosterFragment fragment, ListView listView,
                               int serieId) {
		super();

		// Starts from the format saved by the dialog's confirm button, with a fixed fallback when
		// none was saved yet.
		selectedFormat = ApplicationContext.sharepre.getString("default_download_video_format", "高清");

		this.activity = (MainFragmentActivity) activity;
		this.posterFragment = fragment;
		this.listView = listView;
		pageVideos = new ArrayList<TomatoVideo>();
		seriesList = new ArrayList<Serie>();
		// The footer is added here, once, before the list shows any rows.
		CommonUtils.addListviewFooter(this.activity, listView, null);
		this.serieId = serieId;

		inflater = LayoutInflater.from(this.activity);
		episodes = new ArrayList<Episode>();
		selectedVideos = new HashMap<Integer, TomatoVideo>();
		unsupportedVideos = new HashMap<Integer, Boolean>();
		downloadedVideos = new HashMap<Integer, Boolean>();
		episodeLabels = new ArrayList<String>();

		// The instance used for download-state lookups by getVideoDownloadState.
		downloadManager = DownloadService.getDownloadManager(this.activity);
		selectedCounts = new ArrayList<Integer>();

		formatNames.clear();
		formatNames.add(selectedFormat);
	}

    @Override
    public int getCount() {
		// Starts at 1 for the header row, which is also the whole list when no videos are loaded.
		int count = 1;
		// Includes the load-more row when hasMore, so in list mode the footer is counted through
		// this value.
		int videoCount = getVideoItemCount();
		if(null != seriesList && 0 != seriesList.size()){
			if(null != videoList && 0 != videoList.size()){
				// Grid mode counts group rows rather than videos; episodeGroupCount already
				// includes the load-more row.
				if(serie.getEpisodeMode() == 1){
					if(videoCount == 0){
						count = seriesList.size() + 1;
					}else{
						count = episodeGroupCount + seriesList.size() + 1;
					}
				}else{
					count = seriesList.size() + videoCount + 1;
				}
			}else{
				count = seriesList.size() + 1;
			}
		}else{
			if(null != videoList && 0 != videoList.size()){
				if(null != seriesList && 0 != seriesList.size()){
					if(serie.getEpisodeMode() == 1){
						if(videoCount == 0){
							count = seriesList.size() + 1;
						}else{
							count = episodeGroupCount + seriesList.size() + 1;
						}
					}else{
						count = seriesList.size() + videoCount + 1;
					}
				}else{
					// Example with no series, 12 loaded videos and hasMore: grid mode gives 4
					// groups plus the header, 5 rows; list mode gives 13 plus 1, 14 rows.
					if(serie.getEpisodeMode() == 1){
						if(videoCount == 0){
							count = 1;
						}else{
							count = episodeGroupCount + 1;
						}
					}else{
						count = videoCount + 1;
					}
				}
			}
		}
		return count;
    }

	/**
	 * Returns the loaded video count plus one when hasMore, or 0 while either list is null or both
	 * are empty.
	 */
	private int getVideoItemCount() {
		if(null != episodes && null != videoList && (episodes.size() >= 1 || videoList.size() >= 1)){
			if(hasMore){
				return videoList.size() + 1;
			}else{
				return videoList.size();
			}
		}else{
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int videoCount;
		// Position 0 is always the header.
		if(position == 0){                                                                       // 第1个显示

			return 0;
		}else{
			if(null != seriesList && 0 != seriesList.size()){
				if(null != videoList && 0 != videoList.size()){
					videoCount =	getVideoItemCount();
					if(serie.getEpisodeMode() == 1){
						if(videoCount > 0){
							// In grid mode only the first episodeGroupCount positions after the
							// header are episode rows; later ones use the item layout.
							if(position >= 1 && position <= episodeGroupCount){
								return 1;
							}else{
								return 2;
							}
						}else{
							return 2;
						}
					}else{
						if(videoCount > 0){
							if(hasMore){
								// With hasMore the footer position, one past the last video, is
								// also type 1, so getView can turn that row into the load-more
								// row.
								if(position >= 1 && position <= videoList.size() + 1){    // 显示剧集
									return 1;
								}else{
									return 2;
								}
							}else{
								if(position >= 1 && position <= videoList.size()){       // 显示剧集
									return 1;
								}else{
									return 2;
								}
							}
						}else{
							return 2;
						}
					}
				}else{
					return 2;
				}
			}else{
				if(null != videoList && 0 != videoList.size()){
					if(null != seriesList && 0 != seriesList.size()){
						videoCount =	getVideoItemCount();
						if(serie.getEpisodeMode() == 1){
							if(videoCount > 0){
								if(position >= 1 && position <= episodeGroupCount){
									return 1;
								}else{
									return 2;
								}
							}else{
								return 2;
							}
						}else{
							if(videoCount > 0){
								if(hasMore){
									if(position >= 1 && position <= videoList.size()+1){    // 显示剧集
										return 1;
									}else{
										return 2;
									}
								}else{
									if(position >= 1 && position <= videoList.size()){       // 显示剧集
										return 1;
									}else{
										return 2;
									}
								}
							}else{
								return 2;
							}
						}
					}else{
						// With no series and loaded videos, every position past the header is an
						// episode row.
						return 1;
					}
				}else{
					// Reached only when no videos are loaded, in which case getCount gives a
					// single row anyway.
					return 0;
				}
			}
		}
	}

	@Override
	public Object getItem(int i) {
		// Items are not exposed by position; rows read videoList directly in getView.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int index = position;
		// The type decides both which layout is inflated and which holder a recycled view's tag is
		// cast to.
		int type = getItemViewType(position);

		ItemHolder holder = null;
		HeaderHolder headerHolder = null;
		GridHolder gridHolder = null;

		if (convertView == null) {
			switch (type) {
				case 0:
					convertView = LayoutInflater.from(activity).inflate(R.layout.layout_download_list_header, parent, false);
					headerHolder = new HeaderHolder(convertView);
					convertView.setTag(headerHolder);
					break;
				case 1:
					// Type 1 inflates a five-button grid row in grid mode, otherwise the same
					// single-video layout as type 2.
					if(serie.getEpisodeMode() == 1){                                                 // 九宫格方式显示视频
						convertView = LayoutInflater.from(activity).inflate(R.layout.item_episode_grid, parent, false);
						gridHolder = new GridHolder(convertView);
						convertView.setTag(gridHolder);
					}else{
						convertView = LayoutInflater.from(activity).inflate(R.layout.item_episode_video, parent, false);
						holder = new ItemHolder(convertView);
						convertView.setTag(holder);
					}
					break;
				case 2:
					convertView = LayoutInflater.from(activity).inflate(R.layout.item_episode_video, parent, false);
					holder = new ItemHolder(convertView);
					convertView.setTag(holder);
					break;
			}
		}else {
			// A recycled view keeps the holder set when it was inflated, so the tag is cast to the
			// holder for the same type and mode.
			switch (type) {
				case 0:
					headerHolder = (HeaderHolder) convertView.getTag();
					break;
				case 1:
					if(serie.getEpisodeMode() == 1){                                                 // 九宫格方式显示视频
						gridHolder = (GridHolder) convertView.getTag();
					}else{
						holder = (ItemHolder) convertView.getTag();
					}
					break;
				case 2:
					holder = (ItemHolder) convertView.getTag();
					break;

			}
		}

		switch (type){
			case 0:
				// The header is filled only once setEpisode has provided a series and episodes.
				if(null != serie && currentEpisodeIndex > -1){
					if(null != episodes && !episodes.isEmpty()){
						if(null != episodes.get(currentEpisodeIndex)) {
							// Tabs are rebuilt on every bind, so the highlight always follows
							// currentEpisodeIndex.
							headerHolder.titleLayout.removeAllViews();
							// A single episode gets no tab strip.
							if(episodes.size() > 1){
								for(int m = 0; m < episodes.size(); m++){
									LinearLayout layout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.episode_title, parent, false);
									// Each tab carries its own index, which its listener uses to
									// switch the shown episode.
									layout.setOnClickListener(new EpisodeTabClickListener(m));
									TextView title = (TextView)layout.findViewById(R.id.title);
									title.setText(episodes.get(m).getTitle());
									title.setTextColor(Color.parseColor("#333333"));
									if(currentEpisodeIndex == m) {
										title.setTextColor(ContextCompat.getColor(ApplicationContext.mContext,
												R.color.application_theme_font_color));
									}
									headerHolder.titleLayout.addView(layout);
								}
							}
							// The first test alone passes for any non-empty list, so the choose
							// layout is shown whenever episodes exist.
							if(episodes.size() > 0 || episodes.get(currentEpisodeIndex).getVideoList().size() > 0) {
								headerHolder.chooseLayout.setVisibility(View.VISIBLE);
							}

							headerHolder.cancelButton.setOnClickListener(new HideDownloadClickListener());


							// Free space comes from the external SD card when the cache-location
							// preference is on and SD paths exist, otherwise from the default
							// external storage; if neither applies, the text is left as it was.
							if(ApplicationContext.sharepre.getBoolean("choose_cache_url", false)
									&& CommonUtils.getExtSDCardPath() != null && CommonUtils.getExtSDCardPath().size() > 0) {
								// Bytes are divided by 1024 three times and shown with two
								// decimals, e.g. 5368709120 bytes gives 5.00.
								String storage = "剩余空间：" + new DecimalFormat("0.00").format((double)CommonUtils.getSDAvailableExternalMemorySize()/1024/1024/1024) + "G";
								headerHolder.storageText.setText(storage);
							}else if(CommonUtils.isExistSDCard()){
								String storage = "剩余空间：" + new DecimalFormat("0.00").format((double)CommonUtils.getAvailableExternalMemorySize()/1024/1024/1024) + "G";
								headerHolder.storageText.setText(storage);
							}
							headerHolder.formatText.setText(selectedFormat);
							// Tapping the format text opens the format dialog.
							headerHolder.formatText.setOnClickListener(new ReloadClickListener());
						}
					}
				}
				break;
			case 1:
				if(null != serie){
					if(serie.getEpisodeMode() == 1){                                                 // 九宫格方式显示视频
						if(0 != episodeLabels.size()) {
							int max = episodeLabels.size();
							// Grid row p covers videos (p-1)*5 to (p-1)*5+4; with 12 videos, row 3
							// shows indexes 10 and 11 and hides buttons 3 to 5.
							if ((position - 1) * 5 < max) {
								gridHolder.button1.setText(episodeLabels.get((position - 1) * 5));
								gridHolder.button1.setVisibility(View.VISIBLE);

								TomatoVideo video = videoList.get((position - 1) * 5);
								gridHolder.button1.setClickable(true);
								gridHolder.button1.setTextColor(Color.parseColor("#404040"));
								// Unsupported videos get a grey, disabled button and no status
								// icon.
								if (unsupportedVideos.get(video.getId()) != null) {  // 此视频不支持下载

									gridHolder.button1.setEnabled(false);
									gridHolder.button1.setBackgroundColor(0xffe5e5e5);
									gridHolder.button1.setTextColor(Color.parseColor("#a7a7a7"));
									gridHolder.image1.setImageDrawable(null);

								} else {                                                                    // 此视频可以点击下载
									gridHolder.button1.setEnabled(true);
									gridHolder.button1.setBackgroundResource(R.drawable.episode_download_choose_selector);
									gridHolder.image1.setVisibility(View.VISIBLE);

									// Status icon: state 1 shows in-progress, state 2 done,
									// otherwise the selected mark only while the video is in
									// selectedVideos.
									int state = getVideoDownloadState(video);
									if (state == 1) {
										gridHolder.image1.setImageResource(R.drawable.status_download);
									} else if (state == 2) {
										gridHolder.image1.setImageResource(R.drawable.status_downloaded);
									} else {
										if (selectedVideos.get(video.getId()) != null) {
											gridHolder.image1.setImageResource(R.drawable.status_selected);
										} else {
											gridHolder.image1.setImageDrawable(null);
										}
									}

									ImageView icon = gridHolder.image1;
									// The listener captures the state read at this bind, so a
									// state change takes effect only after the row is bound again.
									gridHolder.button1.setOnClickListener(new EpisodeClickListener(state, icon, serieId, video, (position - 1) * 5, videoList));

								}
							} else if ((position - 1) * 5 >= max) {
								gridHolder.button1.setVisibility(View.INVISIBLE);
								gridHolder.image1.setVisibility(View.INVISIBLE);
							}

							if ((position - 1) * 5 + 1 < max) {
								gridHolder.button2.setText(episodeLabels.get((position - 1) * 5 + 1));
								gridHolder.button2.setVisibility(View.VISIBLE);

								TomatoVideo video = videoList.get((position - 1) * 5 + 1);
								gridHolder.button2.setClickable(true);
								gridHolder.button2.setTextColor(Color.parseColor("#404040"));
								if (unsupportedVideos.get(video.getId()) != null) {   // 此视频不支持下载

									gridHolder.button2.setEnabled(false);
									gridHolder.button2.setBackgroundColor(0xffe5e5e5);
									gridHolder.button2.setTextColor(Color.parseColor("#a7a7a7"));
									gridHolder.image2.setImageDrawable(null);

								} else {                                                                     // 此视频可以点击下载
									gridHolder.button2.setEnabled(true);
									gridHolder.button2.setBackgroundResource(R.drawable.episode_download_choose_selector);
									gridHolder.image2.setVisibility(View.VISIBLE);

									int state = getVideoDownloadState(video);
									if (state == 1) {
										gridHolder.image2.setImageResource(R.drawable.status_download);
									} else if (state == 2) {
										gridHolder.image2.setImageResource(R.drawable.status_downloaded);
									} else {
										if (selectedVideos.get(video.getId()) != null) {
											gridHolder.image2.setImageResource(R.drawable.status_selected);
										} else {
											gridHolder.image2.setImageDrawable(null);
										}
									}

									ImageView icon = gridHolder.image2;
									gridHolder.button2.setOnClickListener(new EpisodeClickListener(state, icon, serieId, video, (position - 1) * 5 + 1, videoList));
								}
							} else if ((position - 1) * 5 + 1 >= max) {
								gridHolder.button2.setVisibility(View.INVISIBLE);
								gridHolder.image2.setVisibility(View.INVISIBLE);
							}

							if ((position - 1) * 5 + 2 < max) {
								gridHolder.button3.setText(episodeLabels.get((position - 1) * 5 + 2));
								gridHolder.button3.setVisibility(View.VISIBLE);

								TomatoVideo video = videoList.get((position - 1) * 5 + 2);
								gridHolder.button3.setClickable(true);
								gridHolder.button3.setTextColor(Color.parseColor("#404040"));
								if (unsupportedVideos.get(video.getId()) != null) {  // 此视频不支持下载

									gridHolder.button3.setEnabled(false);
									gridHolder.button3.setBackgroundColor(0xffe5e5e5);
									gridHolder.button3.setTextColor(Color.parseColor("#a7a7a7"));
									gridHolder.image3.setImageDrawable(null);

								} else {                                                                    // 此视频可以点击下载
									gridHolder.button3.setEnabled(true);
									gridHolder.button3.setBackgroundResource(R.drawable.episode_download_choose_selector);
									gridHolder.image3.setVisibility(View.VISIBLE);

									int state = getVideoDownloadState(video);
									if (state == 1) {
										gridHolder.image3.setImageResource(R.drawable.status_download);
									} else if (state == 2) {
										gridHolder.image3.setImageResource(R.drawable.status_downloaded);
									} else {
										if (selectedVideos.get(video.getId()) != null) {
											gridHolder.image3.setImageResource(R.drawable.status_selected);
										} else {
											gridHolder.image3.setImageDrawable(null);
										}
									}

									ImageView icon = gridHolder.image3;
									gridHolder.button3.setOnClickListener(new EpisodeClickListener(state, icon, serieId, video, (position - 1) * 5 + 2, videoList));

								}
							} else if ((position - 1) * 5 + 2 >= max) {
								gridHolder.button3.setVisibility(View.INVISIBLE);
								gridHolder.image3.setVisibility(View.INVISIBLE);
							}

							if ((position - 1) * 5 + 3 < max) {
								gridHolder.button4.setText(episodeLabels.get((position - 1) * 5 + 3));
								gridHolder.button4.setVisibility(View.VISIBLE);

								TomatoVideo video = videoList.get((position - 1) * 5 + 3);
								gridHolder.button4.setClickable(true);
								gridHolder.button4.setTextColor(Color.parseColor("#404040"));
								if (unsupportedVideos.get(video.getId()) != null) {   // 此视频不支持下载

									gridHolder.button4.setEnabled(false);
									gridHolder.button4.setBackgroundColor(0xffe5e5e5);
									gridHolder.button4.setTextColor(Color.parseColor("#a7a7a7"));
									gridHolder.image4.setImageDrawable(null);

								} else {                                                                     // 此视频可以点击下载
									gridHolder.button4.setEnabled(true);
									gridHolder.button4.setBackgroundResource(R.drawable.episode_download_choose_selector);
									gridHolder.image4.setVisibility(View.VISIBLE);

									int state = getVideoDownloadState(video);
									if (state == 1) {
										gridHolder.image4.setImageResource(R.drawable.status_download);
									} else if (state == 2) {
										gridHolder.image4.setImageResource(R.drawable.status_downloaded);
									} else {
										if (selectedVideos.get(video.getId()) != null) {
											gridHolder.image4.setImageResource(R.drawable.status_selected);
										} else {
											gridHolder.image4.setImageDrawable(null);
										}
									}

									ImageView icon = gridHolder.image4;
									gridHolder.button4.setOnClickListener(new EpisodeClickListener(state, icon, serieId, video, (position - 1) * 5 + 3, videoList));

								}
							} else if ((position - 1) * 5 + 3 >= max) {
								gridHolder.button4.setVisibility(View.INVISIBLE);
								gridHolder.image4.setVisibility(View.INVISIBLE);
							}

							if ((position - 1) * 5 + 4 < max) {
								gridHolder.button5.setVisibility(View.VISIBLE);
								gridHolder.button5.setText(episodeLabels.get((position - 1) * 5 + 4));

								TomatoVideo video = videoList.get((position - 1) * 5 + 4);
								gridHolder.button5.setClickable(true);
								gridHolder.button5.setTextColor(Color.parseColor("#404040"));
								if (unsupportedVideos.get(video.getId()) != null) {  // 此视频不支持下载

									gridHolder.button5.setEnabled(false);
									gridHolder.button5.setBackgroundColor(0xffe5e5e5);
									gridHolder.button5.setTextColor(Color.parseColor("#a7a7a7"));
									gridHolder.image5.setImageDrawable(null);

								} else {                                                                    // 此视频可以点击下载
									gridHolder.button5.setEnabled(true);
									gridHolder.button5.setBackgroundResource(R.drawable.episode_download_choose_selector);
									gridHolder.image5.setVisibility(View.VISIBLE);

									int state = getVideoDownloadState(video);
									if (state == 1) {
										gridHolder.image5.setImageResource(R.drawable.status_download);
									} else if (state == 2) {
										gridHolder.image5.setImageResource(R.drawable.status_downloaded);
									} else {
										if (selectedVideos.get(video.getId()) != null) {
											gridHolder.image5.setImageResource(R.drawable.status_selected);
										} else {
											gridHolder.image5.setImageDrawable(null);
										}
									}

									ImageView icon = gridHolder.image5;
									gridHolder.button5.setOnClickListener(new EpisodeClickListener(state, icon, serieId, video, (position - 1) * 5 + 4, videoList));

								}
							} else if ((position - 1) * 5 + 4 >= max) {
								gridHolder.button5.setVisibility(View.INVISIBLE);
								gridHolder.image5.setVisibility(View.INVISIBLE);
							}

							// The last grid row turns into the load-more row when its first index
							// is past the loaded videos, which happens only when hasMore added
							// that extra group. Example: 10 videos with hasMore give 3 groups and
							// row 3 starts at 10; without hasMore there are 2 groups and row 2
							// starts at 5, so it stays a grid.
							if (position == episodeGroupCount) {
								if ((position - 1) * 5 >= max) {
									gridHolder.gridLayout.setVisibility(View.GONE);
									gridHolder.gridMoreLayout.setVisibility(View.VISIBLE);

									if (loadingMore) {
										gridHolder.moreText.setVisibility(View.INVISIBLE);
										gridHolder.progressBar.setVisibility(View.VISIBLE);
									} else {
										gridHolder.moreText.setVisibility(View.VISIBLE);
										gridHolder.progressBar.setVisibility(View.GONE);
									}

									// The listener holds this row's holder so it can swap the text
									// for the progress bar at once, before any rebind.
									gridHolder.moreText.setOnClickListener(new EpisodeLoadMoreClickListener(gridHolder));

								} else {
									gridHolder.gridLayout.setVisibility(View.VISIBLE);
									gridHolder.gridMoreLayout.setVisibility(View.GONE);
								}
							} else {
								gridHolder.gridLayout.setVisibility(View.VISIBLE);
								gridHolder.gridMoreLayout.setVisibility(View.GONE);
							}
						}
					}else{                                                         // 列表方式显示视频
						// In list mode positions 1 to videoList.size() map to video index position
						// - 1; the position past them is the load-more row.
						if (position - 1 < videoList.size()) {
							TomatoVideo video = videoList.get(position - 1);
							// A recycled row that last showed a different URL is reset to the
							// placeholder so the old image does not flash.
							if (holder.videoImage.getTag() != null && !holder.videoImage.getTag().equals(video.getImageurls().getUrl())) {
								holder.videoImage.setImageResource(R.drawable.loading_default);
							}
							// The tag records which URL this view now shows, for the check on the
							// next recycle.
							holder.videoImage.setTag(video.getImageurls().getUrl());
							if (holder.videoImage.getTag() != null && holder.videoImage.getTag().equals(video.getImageurls().getUrl())){
								ImageLoader.getInstance().displayImage(video.getImageurls().getUrl(), holder.videoImage, displayOptions);
							}
							holder.titleText.setText(video.getTitle() + "");
							holder.playCountText.setText(CommonUtils.formatInt(video.getPlaysCount()));

							// 此视频不支持下载
							if (unsupportedVideos.get(video.getId()) != null) {

								holder.itemLayout.setEnabled(false);
								holder.itemLayout.setBackgroundColor(0xffe5e5e5);
								holder.downloadStatusIcon.setImageDrawable(null);

							} else { // 此视频可以点击下载

								holder.itemLayout.setEnabled(true);
								holder.itemLayout.setBackgroundDrawable(null);

								int state = getVideoDownloadState(video);
								if (state == 1) {
									holder.downloadStatusIcon.setImageResource(R.drawable.status_download);
								} else if (state == 2) {
									holder.downloadStatusIcon.setImageResource(R.drawable.status_downloaded);
								} else {
									if (selectedVideos.get(video.getId()) != null) {
										holder.downloadStatusIcon.setImageResource(R.drawable.status_selected);
									} else {
										holder.downloadStatusIcon.setImageDrawable(null);
									}
								}

								ImageView icon = holder.downloadStatusIcon;
								// The click area is the whole item layout, passing the state read
								// at this bind.
								holder.itemLayout.setOnClickListener(new EpisodeClickListener(state, icon, serieId, video, position - 1, videoList));

							}
						}

						// The last video hides its divider.
						if (position == videoList.size()) {
							holder.itemLayout.setVisibility(View.VISIBLE);
							holder.moreLayout.setVisibility(View.GONE);
							holder.divider.setVisibility(View.INVISIBLE);

						} else if (position == videoList.size() + 1) {
							holder.itemLayout.setVisibility(View.GONE);
							holder.moreLayout.setVisibility(View.VISIBLE);

							if (loadingMore) {
								holder.moreText.setVisibility(View.INVISIBLE);
								holder.progressBar.setVisibility(View.VISIBLE);
							} else {
								holder.moreText.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.GONE);
							}

							holder.moreText.setOnClickListener(new FooterLoadMoreClickListener(holder));
							holder.divider.setVisibility(View.INVISIBLE);
						}else{
							holder.itemLayout.setVisibility(View.VISIBLE);
							holder.moreLayout.setVisibility(View.GONE);
							holder.divider.setVisibility(View.VISIBLE);
						}
					}
				}

				break;
			default:break;
		}

		return convertView;
	}


	final void showFormatDialog() {
		// Kept so cancel can restore it, because each tap on a choice writes selectedFormat at
		// once.
		String mOldSelectedFormat = selectedFormat;
		// Falls back to the first choice when the current format is not in the list.
		int checkItemIndex = 0;

		String[] formats = new String[formatNames.size()];
		for (int i = 0; i < formatNames.size(); i++) {
			formats[i] = formatNames.get(i);
			if (selectedFormat.equals(formatNames.get(i))) {
				checkItemIndex = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("下载清晰度选择");
		builder.setSingleChoiceItems(formats, checkItemIndex, new FormatSelectListener());
		// Confirm saves the format as the new default; cancel restores the old one.
		builder.setPositiveButton("确定", new SaveDefaultFormatListener());
		builder.setNegativeButton("取消", new FixedFormatSelectListener(mOldSelectedFormat));
		qualityDialog = builder.create();
		qualityDialog.show();
	}


	final void loadNextPage() {
		// Set before the request so repeated taps on load-more start no second request.
		loadingMore = true;
		// Requests the page after the last one loaded into the current episode, e.g. page 2 after
		// page 1.
		int next = episodeMeta.getPageNo() + 1;
		String url = ApiUrls.getSerieEpisodeUrl(serieId, next);
		// The response goes to EpisodesResponseCallback, which is given this adapter.
		HttpRequester.getInstance().doGet(url, new EpisodesResponseCallback(this));
	}


	public void setItemModeratorsMsgView(View view) {
		moderatorsMsgView = view;
		notifyDataSetChanged();
	}


    /**
	 * 设置剧集
	 */
	public void setEpisode(Serie serie, TomatoVideo video, int episodeIndex, ArrayList<Episode> episodes) {

		// Preconditions: episodes holds episodeIndex and that episode has a video meta, otherwise
		// the lookups below throw.
		this.serie = serie;
		this.currentVideo = video;
		this.episodes = episodes;
		this.currentEpisodeIndex = episodeIndex;

		episodeLoaded = true;

		videoList = this.episodes.get(episodeIndex).getVideoList();
		episodeMeta = this.episodes.get(episodeIndex).getVideoMeta();
		// Example: page 1 of 3 sets hasMore; page 3 of 3 clears it.
		if(episodeMeta.getPageNo() < episodeMeta.getTotalPages()){
			hasMore = true;
		}else{
			hasMore = false;
		}


		if(serie.getEpisodeMode() == 1){                                             // 按每行5集分组显示
			if(hasMore){
				// 12 loaded videos give ceil(2.4) = 3 groups, plus one for the load-more row when
				// hasMore.
				episodeGroupCount = (int) (Math.ceil(videoList.size()/5.0) + 1);
			}else {
				episodeGroupCount = (int) Math.ceil(videoList.size()/5.0);
			}
			episodeLabels.clear();
			int videoListSize = videoList.size();
			// Descending labels count down from the episode's total count, so 10 loaded of 15 are
			// labelled 15 to 6.
			int endIdx = episodeMeta.getTotalCount();

			if(this.episodes.get(episodeIndex).getEnd() == 1) {                  // 以第一集作为起始集进行分组: 1, 2, 3, 4, 5;  6, 7, 8, 9, 10;  11, 12, 13, 14,15...
				for (int m = 0; m < videoListSize; m++) {
					episodeLabels.add(String.valueOf(m + 1));
				}
			} else {
				// 以最后一集作为起始集进行分组: 15, 14, 13, 12, 11; 10, 9, 8, 7, 6; 5, 4, 3, 2, 1...
				for(int m = 0; m < videoListSize; m++) {
					episodeLabels.add(String.valueOf(endIdx - m));
				}
			}
		}

		// Adds one zero per episode each time this runs; lookups use currentEpisodeIndex, so the
		// first entries are the ones read.
		for(int i = 0; i < this.episodes.size(); i++){
            selectedCounts.add(0);
        }

		// Every video already in progress, done or unsupported goes into downloadedVideos, so
		// select-all skips it and the checks below count it.
		for(TomatoVideo v : videoList){
			int state = getVideoDownloadState(v);
			if(state == 1 || state == 2){
				downloadedVideos.put(v.getId(), true);       // 已经下载过该视频
			}else{
				if(unsupportedVideos.get(v.getId()) != null){
					downloadedVideos.put(v.getId(), true);   // 该视频不可以下载，不可以下载放在已经下载过该视频，不可以点击
				}
			}
		}
		updateSelectAllState();
		notifyDataSetChanged();
	}


	/**
	 * Replaces the format choices; formatList must not be empty when the current format is missing
	 * from it, since the fallback reads the first entry.
	 */
	public void setFormatList(List<String> formatList, boolean showDialog) {
		formatNames.clear();
		formatNames.addAll(formatList);

		String mOldSelectedFormat = selectedFormat;
		for(String name : formatNames){
			// The current format is still offered, so it is kept and only an open dialog is
			// rebuilt with the new list.
			if(mOldSelectedFormat.equals(name)){
				if (showDialog) {
					if (null != qualityDialog && qualityDialog.isShowing()) {
						qualityDialog.dismiss();
						showFormatDialog();
					}
				}
				return;
			}
		}

		// The current format is no longer offered, so it falls back to the first one and the
		// header is redrawn.
		selectedFormat = formatNames.get(0);
		notifyDataSetChanged();
		if (showDialog) {
			// An open dialog is closed and shown again so it lists the new formats; a closed one
			// stays closed.
			if (null != qualityDialog && qualityDialog.isShowing()) {
				qualityDialog.dismiss();
				showFormatDialog();
			}
		}
	}

	final void updateSelectAllState() {
		// 显示“选择全部”
		if(selectedCounts.size() > 0 && selectedCounts.get(currentEpisodeIndex) == videoList.size()) {
			posterFragment.updateTextViewEpisodeSelectAll(false);
		} else {
			posterFragment.updateTextViewEpisodeSelectAll(true);
		}

		// 是否高亮显示“选择全部”
		if(null != videoList && selectedVideos.size() == 0 && downloadedVideos.size() < videoList.size()){
			posterFragment.highlightTextViewEpisodeSelectAll(true);
		}else{
			posterFragment.highlightTextViewEpisodeSelectAll(false);
		}

		// 是否“选择全部”按钮可以被点击
		if(null != videoList && downloadedVideos.size() == videoList.size()){
			posterFragment.enableTextViewEpisodeSelectAll(false);
		}else{
			posterFragment.enableTextViewEpisodeSelectAll(true);
		}
	}

	public void chooseAllVideos(){
		for (TomatoVideo video : videoList) {
			// Videos already in downloadedVideos are skipped, so only ones that can still be
			// queued get selected.
			if (downloadedVideos.get(video.getId()) == null)
			selectedVideos.put(video.getId(), video);
		}
		notifyDataSetChanged();
		posterFragment.updateTextViewEpisodeDownload(selectedVideos.size());

		// The count is set to the full list size even when some videos were skipped, so the first
		// check in updateSelectAllState reads the episode as fully selected.
		selectedCounts.set(currentEpisodeIndex, videoList.size());
		updateSelectAllState();
	}

	public void unChooseAllVideos(){
		// Only the current episode's videos are removed; selections made in other episodes stay in
		// selectedVideos and in the download total.
		for (TomatoVideo video : videoList) {
			selectedVideos.remove(video.getId());
		}
		notifyDataSetChanged();
		posterFragment.updateTextViewEpisodeDownload(selectedVideos.size());

		selectedCounts.set(currentEpisodeIndex, 0);
		updateSelectAllState();
	}

	public void handleDownloadAll(){
		// 没有网络
		if (!CommonUtils.isNetworkAvailable()) {
			// Without a network nothing is started.
			CommonUtils.showToast("网络连接失败，请检查网络");
		}else {
			// WIFI网络下缓存
			if (CommonUtils.isWiFi()) {
				startOfflineDownload();
			} else {                                                           // 移动网络下缓存
				SharedPreferences sharepre = ApplicationContext.sharepre;
				// On mobile data the download starts only after confirmation, and only if the
				// preference allows it; otherwise a toast says caching is limited to Wi-Fi.
				if(sharepre.getBoolean("allow_non_wifi_download", false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// The dialog cannot be dismissed without a choice; continue starts the
					// download, the other button turns the preference off.
					builder.setMessage("非WIFI网络缓存会消耗超额流量，是否继续？").setCancelable(false)
							.setPositiveButton("继续下载", new AdapterDialogListener())
							.setNegativeButton("关闭功能", new DisableWifiDownloadListener(sharepre));
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					CommonUtils.showToast("当前设置只在WIFI网络下缓存视频");
				}
			}
		}
	}

	private class EpisodeTabClickListener implements View.OnClickListener {

		private int position;

		public EpisodeTabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Switching tabs repeats the episode setup of setEpisode for the tapped index, without
			// touching selectedCounts.
			currentEpisodeIndex = position;
			videoList = episodes.get(currentEpisodeIndex).getVideoList();
			episodeMeta = episodes.get(currentEpisodeIndex).getVideoMeta();
			if (episodeMeta.getPageNo() < episodeMeta.getTotalPages()) {
				hasMore = true;
			} else {
				hasMore = false;
			}

			if (serie.getEpisodeMode() == 1) {                                                 // 按每行5集分组显示
				if (hasMore) {
					episodeGroupCount = (int) (Math.ceil(videoList.size() / 5.0) + 1);
				} else {
					episodeGroupCount = (int) Math.ceil(videoList.size() / 5.0);
				}
				episodeLabels.clear();

				int videoListSize = videoList.size();
				int endIdx = episodeMeta.getTotalCount();

				if (episodes.get(position).getEnd() == 1) {                  // 以第一集作为起始集进行分组: 1, 2, 3, 4, 5;  6, 7, 8, 9, 10;  11, 12, 13, 14,15...
					for (int m = 0; m < videoListSize; m++) {
						episodeLabels.add(String.valueOf(m + 1));
					}
				} else {
					// 以最后一集作为起始集进行分组: 15, 14, 13, 12, 11; 10, 9, 8, 7, 6; 5, 4, 3, 2, 1...
					for (int m = 0; m < videoListSize; m++) {
						episodeLabels.add(String.valueOf(endIdx - m));
					}
				}
			}

			for (TomatoVideo tv : videoList) {
				int state = getVideoDownloadState(tv);
				// Same marking rule as in setEpisode, so select-all and its checks stay right for
				// the newly shown episode.
				if (state == 1 || state == 2 || unsupportedVideos.get(tv.getId()) != null) {
					downloadedVideos.put(tv.getId(), true);
				}
			}
			// Restores a full selection before the state update, so a select-all done earlier on
			// this episode shows again.
			showAllSelected();
			updateSelectAllState();
			notifyDataSetChanged();
		}

		private void showAllSelected(){
			// Re-adds every video not in downloadedVideos when the stored count marks the episode
			// as fully selected.
			if(selectedCounts.get(currentEpisodeIndex) == videoList.size()){
				for(TomatoVideo video : videoList){
					if (downloadedVideos.get(video.getId()) == null)
					selectedVideos.put(video.getId(), video);
				}
			}
		}
	}

	private class EpisodeLoadMoreClickListener implements View.OnClickListener {
		private GridHolder gridHolder;

		public EpisodeLoadMoreClickListener(GridHolder gridHolder) {
			this.gridHolder = gridHolder;
		}

		@Override
		public void onClick(View v) {
			// Ignored while a page is loading or when no videos are loaded.
			if (loadingMore || videoList == null || videoList.size() == 0) {
				return;
			}
			// The progress bar replaces the text at once, before the adapter is redrawn.
			gridHolder.moreText.setVisibility(View.INVISIBLE);
			gridHolder.progressBar.setVisibility(View.VISIBLE);

			loadNextPage();
		}
	}

    private class EpisodeClickListener implements View.OnClickListener {

		private ImageView statusIcon;
		private int serieId;
		TomatoVideo video;
		/**
		 * Captured when the row is bound, so it can be out of date until the next rebind.
		 */
		private int downloadState;     //  0 - 从未被缓存，1 - 正在被缓存，2 - 已经被缓存到本地
		private int position;
		ArrayList<TomatoVideo> videos;

		public EpisodeClickListener(int downloadState, ImageView iconView,  int serieId, TomatoVideo video, int position, ArrayList<TomatoVideo> videos) {
			this.videos = videos;
			this.serieId = serieId;
			this.video = video;
			this.position = position;

			this.downloadState = downloadState;
			this.statusIcon = iconView;
		}

		@Override
		public void onClick(View view) {
			// States 1 and 2 show the same toast and leave the selection untouched; only state 0
			// toggles.
			if (downloadState == 2) {
				CommonUtils.showToastFromThreeBottom("该视频已缓存");
			} else if (downloadState == 1) {
				CommonUtils.showToastFromThreeBottom("该视频已缓存");
			} else{
				toggleSelection();
			}
		}

		private void toggleSelection(){
			if (selectedVideos.get(video.getId()) != null) {
				// The per-episode count is kept in step with selectedVideos so select-all and tab
				// restoring see the same numbers.
				selectedCounts.set(currentEpisodeIndex, selectedCounts.get(currentEpisodeIndex) - 1);
				selectedVideos.remove(video.getId());
				// The icon is updated directly, so no full redraw is needed for a toggle.
				statusIcon.setImageDrawable(null);
				posterFragment.updateTextViewEpisodeDownload(selectedVideos.size());
			}else{
				selectedCounts.set(currentEpisodeIndex, selectedCounts.get(currentEpisodeIndex) + 1);
				selectedVideos.put(video.getId(), video);
				statusIcon.setImageResource(R.drawable.status_selected);
				posterFragment.updateTextViewEpisodeDownload(selectedVideos.size());
			}
			updateSelectAllState();
		}
	}

	private class HideDownloadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			posterFragment.hideDownloadEpisode();
			// On tablets the activity also runs its hide animation, but not while it is finishing.
			if(CommonUtils.isTablet()){
				if(!activity.isFinishing()){
					activity.hideDownloadEpisodeAnim();
				}
			}
		}
	}

	private class AdapterDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The confirm button of the mobile-data dialog runs the same path as a Wi-Fi download.
			startOfflineDownload();
		}
	}

	private class DisableWifiDownloadListener implements DialogInterface.OnClickListener{
		SharedPreferences sharepre;

		public DisableWifiDownloadListener(SharedPreferences sharepre){
			this.sharepre = sharepre;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// commit writes the preference synchronously, so the next handleDownloadAll already
			// sees it off.
			sharepre.edit().putBoolean("allow_non_wifi_download", false).commit();
			CommonUtils.showTipsToast("设置变更为WIFI网络缓存");
		}
	}

	private class FormatSelectListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Each tap writes the choice at once; cancel undoes it through
			// FixedFormatSelectListener.
			selectedFormat = formatNames.get(which);
		}
	}

	private class SaveDefaultFormatListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 保存当前选用的清晰度
			SharedPreferences sharepre = ApplicationContext.sharepre;
			// The confirmed format becomes the default read by the constructor next time.
			sharepre.edit().putString("default_download_video_format", selectedFormat).commit();
			notifyDataSetChanged();
			dialog.dismiss();
		}
	}

	private class FixedFormatSelectListener implements DialogInterface.OnClickListener {
		String format;
		public FixedFormatSelectListener(String f) {
			this.format = f;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Restores the format held when the dialog opened, undoing any taps made in it.
			selectedFormat = format;
			dialog.dismiss();
		}
	}

	private class FooterLoadMoreClickListener implements View.OnClickListener {
		ItemHolder holder;

		public FooterLoadMoreClickListener(ItemHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Same guard as the grid load-more listener: at most one next-page request at a time.
			if (loadingMore || videoList == null || videoList.size() == 0) {
				return;
			}
			holder.moreText.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);

			loadNextPage();
		}
	}

	private class ReloadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			showFormatDialog();
		}
	}

	private class DismissDialogTask implements Runnable{
		@Override
		public void run() {
			// Closes the spinner once the timeout from getDelayMillis passes, even if saving has
			// not reported back yet.
			if(null != progressDialog && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	private class AddDownloadsTask implements Runnable{
		TomatoVideo video;
		boolean result = false;

		@Override
		public void run() {
			// This runs on a background thread started by startOfflineDownload. Every selected
			// video is stamped with series data and the current format before it is saved, and one
			// failed save does not stop the rest. It walks a copy taken at the start, while the
			// dialog still blocks taps, so taps after the dialog times out change no save.
			for(Map.Entry<Integer, TomatoVideo> v : new HashMap<Integer, TomatoVideo>(selectedVideos).entrySet()){
				video = v.getValue();

				// 存储当前视频信息至数据库
				video.setSerieName(activity.serie.getTitle());
				video.setSerieImage(activity.album.getImageurl());
				video.setSerieId(serieId);
				video.setIntro(activity.serie.getIntro());
				video.setSubtitle(activity.serie.getSubtitle());
				video.setFormatName(selectedFormat);
				// The type id comes from the episode on screen when the loop runs, for every
				// selected video.
				video.setTypeId(episodes.get(currentEpisodeIndex).getTypeId());

				String serieUrl = ApiUrls.getSerieUrl(activity, serieId);
				// Each video is saved with the series URL; a failed save shows a toast and the
				// loop goes on.
				result = downloadManagerForSave.saveVideoInfo(video, 1, selectedFormat, serieUrl);

				if(!result){
					CommonUtils.showToast("保存视频信息失败");
				}
			}
			// The completion step touches views, so it is posted to the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					preDownloadComplete();
				}
			});

		}
	}

	/**
	 * Start offline download
	 */
	final void startOfflineDownload() {

		// Counters are reset and select-all is disabled first, so the UI shows no selection while
		// saving runs.
		if(null != selectedVideos) {
			int count = selectedVideos.size();
			posterFragment.updateTextViewEpisodeDownload(0);
			selectedCounts.set(currentEpisodeIndex, 0);
			updateSelectAllState();
			posterFragment.enableTextViewEpisodeSelectAll(false);
			downloadManagerForSave = DownloadService.getDownloadManager(ApplicationContext.mContext);


			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在添加到离线缓存");
			// Large batches get a longer message, matching the longer timeout from getDelayMillis.
			if(count >= 100){
				progressDialog.setMessage("正在添加到离线缓存，由于添加任务较多，请耐心等待！");
			}
			// The spinner cannot be dismissed by the user; it closes through preDownloadComplete
			// or the timeout task.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// A Handler built without a looper binds to the calling thread, so this method must
			// run on the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new DismissDialogTask(), getDelayMillis(count));

			// Saving runs on a new thread with AddDownloadsTask, which is given this adapter.
			new Thread(new com.lorrono.baodianshipin.adapter.AddDownloadsTask(this)).start();
		}
	}

	/**
	 * Returns 10000 ms for fewer than 100 videos, otherwise 100 ms per video, capped at 30000 ms:
	 * 150 videos give 15000, 400 give 30000.
	 */
	private int getDelayMillis(int count) {
		int millis = 10000;
		if(count >= 100) {
			millis = count * 100;
		}
		if(millis > 30000){
			millis = 30000;
		}
		return millis;
	}

	public void preDownloadComplete() {

		// The spinner may already be closed by the timeout task.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		notifyDataSetChanged();
		CommonUtils.showToastFromBottom("成功添加到缓存列表");
		posterFragment.enableTextViewEpisodeSelectAll(true);
		// The select-all state is updated before the selection is cleared, so the checks still see
		// the old selection size.
		updateSelectAllState();
		selectedVideos.clear();

		// Normally set by startOfflineDownload; it is fetched here when this runs without it.
		if (downloadManagerForSave == null) {
			downloadManagerForSave = DownloadService.getDownloadManager(ApplicationContext.mContext);
		}
		// Downloads start only after every selected video has been saved.
		downloadManagerForSave.startDownload();
	}

	
	/**
	 * Marks whether a video cannot be downloaded
	 */
	public void updateUnsupportDownload(int videoId, boolean supportDownload) {
		// Both maps are read only by presence, so this marks the video as unsupported and already
		// handled whatever the flag's value.
		unsupportedVideos.put(videoId, supportDownload);
		downloadedVideos.put(videoId, supportDownload);
		notifyDataSetChanged();
	}


	/**
	 * Removes a video from the downloaded set
	 */
	public void updateVideoRemoved(int videoId) {
		// The video can be selected again; no redraw is requested, only the select-all state is
		// updated.
		downloadedVideos.remove(videoId);
		updateSelectAllState();
	}

	/**
	 * Gets the download state of a video:
	 * 0 - never cached, 1 - caching, 2 - cached (State.SUCCESS)
	 */
	int getVideoDownloadState(TomatoVideo video) {
		// Stays 0 when the query throws, so a database error shows the video as never cached.
		int ret = 0;     //  0 - 从未被缓存，1 - 正在被缓存，2 - 已经被缓存到本地
		DbUtils db = downloadManager.getDb();
		try {
			// One database query per call, and getView calls this for each visible episode cell on
			// every bind.
			DownloadInfo info = db.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", video.getId()));
			if (info == null) {
				ret = 0;
			} else {
				// Any stored state other than SUCCESS counts as in progress.
				if (info.getState() == HttpHandler.State.SUCCESS) {
					ret = 2;
				} else {
					ret = 1;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * Caches the views of the single-video layout, including the load-more part that getView shows
	 * in place of the item on the footer row.
	 */
	class ItemHolder{
		RelativeLayout itemLayout;
		LinearLayout itemContainer;
		LinearLayout moreLayout;
		ImageView videoImage;
		ImageView moreButton;
		ImageView downloadStatusIcon;
		TextView titleText;
		TextView playCountText;
		TextView playStatusText;
		TextView recommendHeaderText;
		TextView moreText;
		View divider;
		ProgressBar progressBar;

		public ItemHolder(View view){
			itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout_rl);
			itemContainer = (LinearLayout) view.findViewById(R.id.item_layout);
			moreLayout = (LinearLayout) view.findViewById(R.id.item_episode_video_ll_more);
			videoImage = (ImageView) view.findViewById(R.id.video_img);
			moreButton = (ImageView) view.findViewById(R.id.video_more_btn);
			downloadStatusIcon = (ImageView) view.findViewById(R.id.video_download_status);
			titleText = (TextView) view.findViewById(R.id.video_title);
			playCountText = (TextView) view.findViewById(R.id.video_play_count);
			playStatusText = (TextView) view.findViewById(R.id.video_play_status_text);
			recommendHeaderText = (TextView) view.findViewById(R.id.recommend_header_tv);
			moreText = (TextView) view.findViewById(R.id.tv_episode_video_more);
			divider = (View) view.findViewById(R.id.line);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		}
	}

	/**
	 * Caches the header views: tab strip, choose area, format text, free space and close button.
	 */
	class HeaderHolder{
		LinearLayout chooseLayout;
		LinearLayout titleLayout;
		private TextView formatText;
		private TextView storageText;
		private ImageView cancelButton;

		public HeaderHolder(View view){
			chooseLayout = (LinearLayout) view.findViewById(R.id.episode_choose_ll);
			titleLayout = (LinearLayout) view.findViewById(R.id.episode_title_ll);
			cancelButton = (ImageView) view.findViewById(R.id.button_cancel);
			storageText = (TextView) view.findViewById(R.id.storage_tv);
			formatText = (TextView) view.findViewById(R.id.tv_format_list);

		}
	}

	/**
	 * Caches one grid row: five episode buttons with their status icons, plus the load-more part
	 * that replaces the grid on the last row.
	 */
	class GridHolder{
		LinearLayout gridLayout;
		LinearLayout gridMoreLayout;
		TextView moreText;
		Button button1;
		Button button2;
		Button button3;
		Button button4;
		Button button5;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ProgressBar progressBar;

		public GridHolder(View view){
			gridLayout = (LinearLayout) view.findViewById(R.id.item_episode_grid_ll);
			gridMoreLayout = (LinearLayout) view.findViewById(R.id.item_episode_grid_ll_more);
			moreText = (TextView) view.findViewById(R.id.tv_episode_more);
			button1 = (Button) view.findViewById(R.id.button1_episode);
			button2 = (Button) view.findViewById(R.id.button2_episode);
			button3 = (Button) view.findViewById(R.id.button3_episode);
			button4 = (Button) view.findViewById(R.id.button4_episode);
			button5 = (Button) view.findViewById(R.id.button5_episode);
			image1 = (ImageView) view.findViewById(R.id.imageView1);
			image2 = (ImageView) view.findViewById(R.id.imageView2);
			image3 = (ImageView) view.findViewById(R.id.imageView3);
			image4 = (ImageView) view.findViewById(R.id.imageView4);
			image5 = (ImageView) view.findViewById(R.id.imageView5);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		}
	}
}
