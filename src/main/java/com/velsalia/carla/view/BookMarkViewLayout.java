/*
 * Bookmark list panel for one publication key: it loads saved bookmarks from the BookMark database
 * table, attaches a stored thumbnail to each, and shows them newest first in a ListView through
 * the inner adapter. The owning handler receives message 1005 with the bookmark map when a row is
 * tapped. It receives message 1001 with this layout when the add button is pressed, and it is
 * expected to call addBookMark to insert the new entry. The edit button toggles a delete button on
 * each row, and a delete removes the database row and the list entry together. The inflated layout
 * is handed out by getLayout rather than added to this view.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.R;
import com.velsalia.carla.util.DBConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BookMarkViewLayout extends LinearLayout implements
	View.OnClickListener {
    private Button edit_bt;
    private ImageButton addbookmark_bt;
    /**
     * Each entry maps "key", "pageno", "article", "articleuri", "pagetitle" and "img" (a Bitmap,
     * possibly null); index 0 is the newest bookmark and positions match list rows.
     */
    private LinkedList<HashMap<String, Object>> markList = null;
    private ListView main_layout;

    Handler m_handler;
    private String key;
     ViewGroup m_layout;
    private Context m_Context;
    private BookMarkAdapter bookMarkAdapter;
    /**
     * Delete buttons of the rows, indexed by list position; getView fills them in as rows are
     * bound, and the array is reallocated whenever a bookmark is added.
     */
    private ImageButton del_bts[];
    private boolean editflag = false;

    public BookMarkViewLayout(Context context,
	    AttributeSet attrs, Handler handler,
	    String key) {
	super(context, attrs);
	m_layout = (ViewGroup) inflate(context, R.layout.bookmarkatmagazinelayout, null);
	main_layout = (ListView) m_layout.findViewById(R.id.bookmark_bm);
	addbookmark_bt = (ImageButton) m_layout.findViewById(R.id.bookmark_add);
	edit_bt = (Button) m_layout.findViewById(R.id.bookmark_edit);
	addbookmark_bt.setOnClickListener(this);
	edit_bt.setOnClickListener(this);
	new Handler() {
	    @Override
	    public void handleMessage(Message msg) {

		markList.remove(Integer.parseInt(msg.obj.toString()));
		bookMarkAdapter.notifyDataSetChanged();

	    }
	};
	m_handler = handler;
	m_Context = context;
	this.key = key;
	// getData must run before the adapter is built, because the adapter constructor sizes del_bts
	// from markList.
	getData();
	if (markList == null)
	    markList = new LinkedList<HashMap<String, Object>>();
	bookMarkAdapter = new BookMarkAdapter(m_Context, handler);
	main_layout.setAdapter(bookMarkAdapter);
	main_layout
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent,
			    View view, int position, long id) {
			Message msg = new Message();
			msg.what = 1005;
			msg.obj = markList
				.get(position);
			m_handler.sendMessage(msg);
		    }
		});
    }

    private void getData() {
	    // Single quotes in the key are doubled so the value stays inside the SQL string literal.
	    String sql = "select a.*  from BookMark as a  where key = '"
		    + String.valueOf(key).replace("'", "''") + "'";
	    String imagePath;
    	DBConnection dbConnection = new DBConnection(m_Context);
	    ArrayList<HashMap<String, Object>> thumbList_ = dbConnection
		    .query(sql);
	    markList = new LinkedList<HashMap<String, Object>>();
	    if (thumbList_ != null) {
    		for(HashMap<String, Object> map:thumbList_){
    			try{
    				// The thumbnail file is img<key>_<article>_<pageno>.jpg in the key's bookmark
    				// folder; a missing file decodes to null and any exception is ignored, so the
    				// bookmark is still listed without an image.
    				imagePath = CarlaChromeApplication.getCommandBeanInstance().rootPath + key +"/bookmark/img"+ map.get("key") +"_"+map.get("article")+"_"+ map.get("pageno") +".jpg";
    				Bitmap sbitmap = BitmapFactory.decodeFile(imagePath);
    				map.put("img", sbitmap);
	    		}catch (Exception e) {
			}
    			// addFirst reverses the query order, so the last row returned ends up at the top.
    			markList.addFirst(map);
    			
    		}
    	} 
    }

    public View getLayout() {
	return this.m_layout;
    }

    public void onClick(View v) {
	int id = v.getId();
	if (id == R.id.bookmark_del_bt) {
	    // The tag holds the row position set in getView, and it selects both the database row and
	    // the list entry to remove.
	    int position = (Integer) v.getTag();
	    HashMap<String, Object> obj = markList.get(position);
	    DBConnection conn = new DBConnection(m_Context);
	    String sql = "delete from BookMark where key = '"
		    + String.valueOf(obj.get("key")).replace("'", "''")
		    + "' and pageno = " + obj.get("pageno") + " and article = "
		    + obj.get("article");
	    conn.exec(sql);

	    markList.remove(position);
	    main_layout.removeAllViews();
	    bookMarkAdapter.notifyDataSetChanged();
	} else if (id == R.id.bookmark_add) {
	    Message msg = new Message();
	    msg.what = 1001;
	    msg.obj = this;
	    m_handler.sendMessage(msg);
	} else if (id == R.id.bookmark_edit) {
	    // Toggling only changes buttons already bound; rows bound later read editflag in getView.
	    if (!editflag) {
		if (del_bts != null) {
		    for (ImageButton bt : del_bts) {
			if (bt != null) {
			    bt.setVisibility(View.VISIBLE);
			}
		    }
		}
		editflag = true;
		edit_bt.setText("Done");
	    } else {
		editflag = false;
		if (del_bts != null) {
		    for (ImageButton bt : del_bts) {
			if (bt != null) {
			    bt.setVisibility(View.GONE);
			}
		    }
		}
		edit_bt.setText("Edit");
	    }

	}

    }

    public void addBookMark(Bitmap img, String[] args) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	// args must hold at least five values in the order key, page number, article, article URI,
	// page title.
	map.put("key", args[0]);
	map.put("pageno", args[1]);
	map.put("article", args[2]);
	map.put("articleuri", args[3]);
	map.put("pagetitle", args[4]);
	
	map.put("img", img);
	
	if(markList != null){
	    markList.addFirst(map);
	}else{
	    markList = new LinkedList<HashMap<String, Object>>();
	    markList.add(map);
	}
	
	// The array is resized to the new count; its slots stay null until getView binds each row
	// again after the notify.
	del_bts = new ImageButton[markList.size()];
	bookMarkAdapter.notifyDataSetChanged();
    }
    
    public class BookMarkAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Handler handler;

	public BookMarkAdapter(Context context, Handler handler) {
	    mInflater = LayoutInflater.from(context);
	    this.handler = handler;
	    if (markList != null && markList.size() > 0)
		del_bts = new ImageButton[markList.size()];
	}

	public int getCount() {
	    return markList.size();
	}

	public Object getItem(int position) {
	    return markList.get(position);
	}

	public long getItemId(int position) {
	    return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	    if (markList == null)
		return convertView;
	    HashMap<String, Object> obj = markList
		    .get(position);
	    if (convertView == null) {
		convertView = mInflater.inflate(
			R.layout.bookmarkmagazine_sublayout, null);
	    }
	    final ImageView img = (ImageView) convertView
		    .findViewById(R.id.bookmark_img);
	    final TextView desc = (TextView) convertView
		    .findViewById(R.id.bookmark_desc);
	    final ImageButton del_bt = (ImageButton) convertView
		    .findViewById(R.id.bookmark_del_bt);
	    img.setImageBitmap((Bitmap) obj.get("img"));
	    desc.setText(obj.get("pagetitle") == null ? "" : obj.get(
		    "pagetitle").toString());
	    // The position is stored in the tag so the click handlers can find which entry this row
	    // shows, even after the view is reused for another row.
	    del_bt.setTag(position);
	    del_bt.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {
		    HashMap<String, Object> obj = markList
			    .get(Integer.parseInt(v.getTag().toString()));
		    DBConnection conn = new DBConnection(m_Context);
		    String sql = "delete from BookMark where key = '"
			    + String.valueOf(obj.get("key")).replace("'", "''")
			    + "' and pageno = "
			    + obj.get("pageno") + " and article = "
			    + obj.get("article");
		    conn.exec(sql);

		    markList.remove(Integer
			    .parseInt(v.getTag().toString()));
		    bookMarkAdapter.notifyDataSetChanged();
		}
	    });
	    del_bts[position] = del_bt;
	    // Only hiding is done here; a row bound while editing keeps whatever visibility its view
	    // already had.
	    if (!editflag) {
		del_bt.setVisibility(View.GONE);
	    }
	    return convertView;
	}
    }

}
