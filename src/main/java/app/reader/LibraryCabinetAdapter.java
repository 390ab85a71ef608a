/*
 * Shows a fixed number of book slots in a library grid. Each slot's id, title and description are
 * looked up in maps keyed by the slot's position as a decimal string. The cover comes from the
 * cache folder in bookDir, or a bundled placeholder when no cached cover exists. Cell width is set
 * by updateItemWidth from the screen width and the column count, unless compact mode is on.
 * Compact mode uses a fixed minimum width and hides the text.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

import tw.edu.ncl.reader.R;

public final class LibraryCabinetAdapter extends BaseAdapter {

	/**
	 * 資源容器
	 */
	private Context context;

	/**
	 * layout載入容器
	 */
	private LayoutInflater inflater;

	/**
	 * 初始位置
	 */
	private int offset = 0;

	/**
	 * 預設選擇位置
	 */
	private int selectedIndex = 0;

	/**
	 * count is computed once, when the object is built: offset 0 plus 4 gives 4. Changing offset
	 * or defaultCount later leaves count as it is.
	 */
	private int defaultCount = 4;

	/**
	 * 物件數量
	 */
	int count = offset + defaultCount;

	/**
	 * 欄位高度
	 */
	private int itemHeight;

	/**
	 * 欄位寬度
	 */
	private int itemWidth;

	/**
	 * 欄位水平間距
	 */
	private float gapHorizontal;

	/**
	 * 欄位垂直間距
	 */
	private float gapVertical;

	/**
	 * 欄位名稱清單
	 */
	ConcurrentHashMap titles;

	/**
	 * 欄位說明清單
	 */
	ConcurrentHashMap descriptions;

	/**
	 * 是否為摺疊模式
	 */
	boolean compact;

	/**
	 * 封面圖片快取路徑
	 */
	String bookDir;

	/**
	 * 物件ID清單
	 */
	ConcurrentHashMap itemIds;

	/**
	 * These two fields are replaced on every getView call, so they only hold the text views of the
	 * row bound last.
	 */
	private TextView titleView;

	private TextView subtitleView;

	/**
	 * 建構元
	 * 
	 * @param context
	 */
	public LibraryCabinetAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The cast truncates the pixel size. itemWidth stays 0 until updateItemWidth runs, so
		// non-compact cells have no width before that call.
		itemHeight = (int) context.getResources()
				.getDimension(R.dimen.library_cabinet_item_height);
		gapHorizontal = context.getResources().getDimension(
				R.dimen.library_cabinet_column_gap_h);
		gapVertical = context.getResources().getDimension(R.dimen.library_cabinet_row_gap_v);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return count;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view still shows its old book, which is why both text views are cleared below
		// before they are filled again.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.library_cabinet_item, null);
		int width = 0;
		if (compact) {
			width = (int) context.getResources().getDimension(
					R.dimen.library_cabinet_item_width_min);
		} else {
			width = itemWidth;
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(width,
				itemHeight));
		titleView = ((TextView) convertView.findViewById(R.id.book_title));
		titleView.setText("");
		subtitleView = ((TextView) convertView.findViewById(R.id.book_subtitle));
		subtitleView.setText("");
		// "-1" marks an empty slot, and every slot stays empty while itemIds is null. Once itemIds
		// is set, titles and descriptions are read too, so they must be non-null. Position 3 looks
		// up key "3", and a missing key makes bookId null.
		String bookId = "-1";
		if (itemIds != null) {
			bookId = (String) itemIds.get(String.valueOf(position));
			titleView.setText((titles.get(String.valueOf(position)) != null) ? (String) titles
					.get(String.valueOf(position)) : "");
			// The description gets a leading line break. A missing description leaves the subtitle
			// empty.
			subtitleView
					.setText((descriptions.get(String.valueOf(position)) != null) ? "\n"
							+ (String) descriptions.get(String
									.valueOf(position))
							: "");
		}
		titleView.setVisibility(compact ? View.GONE : View.VISIBLE);
		subtitleView.setVisibility(compact ? View.GONE : View.VISIBLE);
		ImageView imageView = ((ImageView) convertView
				.findViewById(R.id.category_item_thumbnail));
		// The image is cleared when bookId is null or "-1". Otherwise the cached cover for that id
		// is shown, or the bundled placeholder if no cached cover is found.
		if ((imageView != null) && (bookId == null)
				|| ((bookId != null) && (bookId.equals("-1")))) {
			imageView.setImageBitmap(null);
		} else if ((imageView != null) && (!bookId.equals("-1"))) {
			Bitmap bitmap = CoverLoader.loadCachedBitmap(bookDir, bookId);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
				options.inPreferredConfig = (Bitmap.Config.RGB_565);
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.book_non, options);
				imageView.setImageBitmap(bitmap);
			}
		}
		// The tag keeps the slot's book id, which may be null or "-1", so it can be read back from
		// the cell view.
		convertView.setTag(bookId);
		convertView.setFocusable(false);
		return convertView;
	}

	/**
	 * 依據欄位數量更新欄位寬度
	 * 
	 * @param columnNum
	 */
	public final void updateItemWidth(int columnNum) {
		// Example: a 1080 px wide screen with 80 px of edge, margin and padding, and 4 columns,
		// gives 1000 / 4 = 250. Integer division drops any remainder, and a columnNum of 0 throws
		// ArithmeticException.
		int availableWidth = context.getResources().getDisplayMetrics().widthPixels
				- context.getResources().getDimensionPixelSize(
						R.dimen.library_widget_edge_w)
				- context.getResources().getDimensionPixelSize(
						R.dimen.library_widget_margin_w)
				- context.getResources().getDimensionPixelSize(R.dimen.library_widget_padding_left)
				- context.getResources().getDimensionPixelSize(R.dimen.library_widget_padding_right);
		itemWidth = availableWidth / columnNum;
	}
}
