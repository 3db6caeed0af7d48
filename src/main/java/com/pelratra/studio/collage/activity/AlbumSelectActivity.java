/*
 * Shows the device's images grouped by album and lets the user pick up to a limit, then either
 * opens the collage screen or returns the picks as the result. onStart builds a Handler and posts
 * 2003, which starts an AlbumLoader thread. The loader posts 2001 to show the spinner, scans
 * MediaStore newest-first into albums, refills the shared lists on the main thread, and posts 2002
 * (or 2005 if the query fails). The 2002 handler wires the album list and the first album's grid.
 * Taps then flip Image.selected and keep selectedImages, its 1-based indexes and the adapters in
 * step, while a throttled ContentObserver reloads on media changes until onStop.
 */
package com.pelratra.studio.collage.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.EventHub;
import com.pelratra.studio.collage.util.Navigator;
import com.pelratra.studio.collage.picker.adapter.AlbumAdapter;
import com.pelratra.studio.collage.picker.adapter.ImageSelectAdapter;
import com.pelratra.studio.collage.picker.adapter.SelectedImageAdapter;
import com.pelratra.studio.collage.picker.element.Album;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.ui.TextFont;
import com.pelratra.studio.collage.ui.picker.AlbumSelectList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Album Select Activity
 * <p/>
 * list and display images from MediaStore
 */
public class AlbumSelectActivity extends BaseActivity {
    //Thread: load image from MediaStore
    private Thread loaderThread;
    //Adapter: show image list in the right
    private ImageSelectAdapter gridAdapter;
    //Adapter: show album list in the left
    private AlbumAdapter albumAdapter;
    //Adapter: show recyclable selected images
    private SelectedImageAdapter selectedAdapter;

    /**
     * Created in onStart and set to null in onStop; the loader thread uses it for every message it
     * sends to the UI.
     */
    private Handler handler;

    //data list of albums
    private ArrayList<Album> albumList;
    /**
     * The same list object is handed to SelectedImageAdapter in initViews, so it is only ever
     * mutated in place, never replaced.
     */
    private ArrayList<Image> selectedImages;

    //views
    private View contentView;
    private ProgressBar progressBar;
    private TextView notFoundText;
    private TextView errorText;
    private GridView albumGrid;
    private AlbumSelectList albumListView;
    private HorizontalScrollView selectedScroll;
    private AlbumSelectList selectedListView;
    private TextFont doneButton;

    /**
     * Position in albumList of the album whose images fill the grid; toggleImage resolves grid
     * positions against it.
     */
    private int selectedAlbumIndex;
    /**
     * Set from the "limit" extra, defaulting to 9; a value above 1 enables multi-select in
     * toggleImage.
     */
    public int maxCount;
    /**
     * Set from the "collage_mode" extra; 0 returns the picks to the caller, any other value opens
     * the collage screen with that mode and switches the finish animation.
     */
    public int collageMode;

    @Override
    public int getThemeColor() {
        return -14803937;
    }

    /**
     * image meta data column list
     */
    private final String queryColumns[] = {
            MediaStore.Images.Media._ID,                    // image id
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,    // album name
            MediaStore.Images.Media.DISPLAY_NAME,           // file name
            MediaStore.Images.Media.DATA                    // file path
    };

    /**
     * ContentObserver: auto refresh album data if the images in the system album changed.
     */
    private ContentObserver contentObserver;

    /**
     * listener
     */
    private EventHub.Listener collageListener = new EventHub.Listener() {
        @Override
        public void onEvent(int message, HashMap<Integer, Integer> args) {
            // On message 4106 the activity closes through closeActivity, which skips the
            // transition chosen in finish.
            if (message == 4106) {
                closeActivity();
            }
        }
    };

    //thread background: load images from MediaStore, then update the UI by Handler
    private class AlbumLoader implements Runnable {

        // Copied on the main thread, where startLoading builds the loader, so the scan reads the
        // selection without racing the user's picks.
        private final ArrayList<Image> selectedImages = new ArrayList<>(AlbumSelectActivity.this.selectedImages);

        @Override
        public void run() {

            // Lowers priority so a long MediaStore scan does not compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Message message = handler.obtainMessage();
            message.what = 2001;
            message.sendToTarget();

            // Each interrupt check lets stopLoading's join return quickly; the loop also checks on
            // every row.
            if(Thread.interrupted()) return;

            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Context context = AlbumSelectActivity.this.getApplicationContext();

            // Rows come sorted by DATE_ADDED ascending, and the loop below walks them from the
            // last one back, so the newest images are added first.
            Cursor cursor = context.getContentResolver().query(imagesUri, queryColumns, null, null, MediaStore.Images.ImageColumns.DATE_ADDED);
            // A null cursor means the query could not run; 2005 hides the spinner and shows the
            // error text.
            if(cursor == null){

                Message mess = handler.obtainMessage();
                mess.what= 2005;
                mess.sendToTarget();
                return;
            }


            ArrayList<Album> albums= new ArrayList<>();
            ArrayList<Image> imageList = new ArrayList<>();
            // Runs parallel to albums: the album for a name sits at the same index as the name
            // here, so indexOf finds it.
            ArrayList<String> album_name_list = new ArrayList<>();
            int collectCount = 0;

            // Holds the ids of previously selected images whose files still exist, so a reload
            // keeps them checked.
            final HashSet<Long> imageIdList = new HashSet<>();

            if (selectedImages != null) {

                int size = selectedImages.size();
                for (int i = 0; i < size; i++) {

                    Image item = selectedImages.get(i);
                    boolean exists = new File(item.path).exists();
                    if (exists && item.selected)
                        imageIdList.add(item.id);
                }
            }

            if( cursor.moveToLast())
            {
                do
                {
                    if(Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    long  image_id = cursor.getLong(cursor.getColumnIndex(queryColumns[0]));
                    String album_name = cursor.getString(cursor.getColumnIndex(queryColumns[1]));
                    String image_caption = cursor.getString(cursor.getColumnIndex(queryColumns[2]));
                    String image_data = cursor.getString(cursor.getColumnIndex(queryColumns[3]));
                    // collectCount counts matching ids in scan order, so the image stored below
                    // gets its 1-based position; e.g. picks found on the 2nd and 5th rows get
                    // index 1 and 2.
                    boolean isCollected = imageIdList.contains(image_id);
                    if (isCollected) collectCount++;

                    // Rows with no path, or whose file is gone, are left out of every album.
                    if( image_data== null || !new File(image_data).exists()) continue;

                    Album album_item = null;
                    // The first row seen for an album name creates the Album with that row's path;
                    // later rows with the same name join it.
                    if( !album_name_list.contains(album_name))
                    {
                        album_item = new Album(album_name,image_data);
                        albums.add(album_item);
                        album_name_list.add(album_name);
                    }else{
                        album_item = albums.get(album_name_list.indexOf(album_name));
                    }

                    Image image_item = new Image(image_id,image_caption,image_data,isCollected);

                    // A rebuilt Image that was picked before replaces the old object in the
                    // selected list, so selection state lives on the objects shown in the grid.
                    if (isCollected) {
                        imageList.add(image_item);
                        image_item.index = collectCount;
                    }

                    album_item.addImage(image_item);

                }
                while( cursor.moveToPrevious());
            }

            cursor.close();

            // The lists are cleared and refilled in place rather than replaced, because
            // albumAdapter and selectedAdapter were built on these same list objects. That runs on
            // the main thread, where they and the picker read the lists, before message 2002.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if( AlbumSelectActivity.this.albumList == null) AlbumSelectActivity.this.albumList = new ArrayList<>();
                    if (AlbumSelectActivity.this.selectedImages == null) AlbumSelectActivity.this.selectedImages = new ArrayList<>();

                    AlbumSelectActivity.this.albumList.clear();
                    AlbumSelectActivity.this.albumList.addAll(albums);

                    AlbumSelectActivity.this.selectedImages.clear();
                    AlbumSelectActivity.this.selectedImages.addAll(imageList);
                }
            });

            // arg1 carries the number of picks found again; the 2002 handler shows it on the done
            // button when this is a reload.
            Message mess = handler.obtainMessage();
            mess.what = 2002;
            mess.arg1 = collectCount;
            mess.sendToTarget();

            if(Thread.interrupted()) return;

        }
    }


    /**
     * Toggles the image at a grid position in the current album and keeps selectedImages in step,
     * then renumbers and refreshes both views.
     */
    private void toggleImage(int imageIndex) {
        Image item = albumList.get(selectedAlbumIndex).getImages().get(imageIndex);

        //if support select multi images
        if (maxCount > 1) {
            // Limit check: with maxCount 9 and 9 picked, tapping an unpicked image only shows the
            // toast; tapping a picked one still unpicks it.
            if (!item.selected && selectedImages.size() >= maxCount) {
                Toast.makeText(getApplicationContext(), String.format(getString(R.string.unable_to_add_maximum_number_of_items_n_reached), maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            item.selected = !item.selected;

            if (item.selected) {
                if (!selectedImages.contains(item)) {
                    selectedImages.add(item);
                    scrollSelectedToEnd();
                }
            } else if (selectedImages.contains(item)) {
                selectedImages.remove(item);
            }
        } else {
            //change states
            item.selected = !item.selected;
            //if selected
            if (item.selected) {
                //set it unselected if the previous selected image doesnt contains in the selected list
                if (!selectedImages.contains(item) && selectedImages.size() > 0) {
                    // In single mode the previously picked image is unflagged before the list is
                    // cleared, so only one image shows as selected in any album.
                    selectedImages.get(0).selected = false;
                }
                //add last selected image to 'selected' list
                selectedImages.clear();
                selectedImages.add(item);
                scrollSelectedToEnd();
            }
            //if last selected image equals current image
            else if (selectedImages.contains(item)) {
                selectedImages.remove(item);
            }
        }

        // Renumbering after each change keeps indexes gapless; removing the 2nd of 3 turns index 3
        // into 2.
        renumberSelected();
        selectedListView.refresh();
        gridAdapter.notifyDataSetChanged();

    }

    /**
     * Shows e.g. "Next(3/9)" style text built from the next string, the count and maxCount; hidden
     * at zero.
     */
    private void updateDoneButton(int selectedCount) {

        if (selectedCount != 0) {
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setText(getResources().getString(R.string.next) + "(" + selectedCount + "/" + maxCount + ")");
        } else
            doneButton.setVisibility(View.INVISIBLE);
    }

    //scroll the horizontal selected image view to end
    private void scrollSelectedToEnd(){
        // Posting defers the scroll until the strip has laid out the new item, so fullScroll
        // reaches its true end.
        selectedScroll.post(new Runnable() {
            @Override
            public void run() {
                selectedScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Assigns 1-based positions in list order; the grid and strip adapters read index to show the
     * pick order.
     */
    private void renumberSelected() {

        for (int i = 0; i < selectedImages.size(); i++) {
            selectedImages.get(i).index = i + 1;
        }
    }

    private void finishWithResult() {

        // In collage mode picks go straight to the collage screen and this activity stays open;
        // otherwise they return under "images" and the activity finishes.
        if (collageMode != 0) {
            Navigator.openCollage(this, selectedImages, collageMode);
        }else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("images", selectedImages);
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    //refresh the columns in grid view for multi images
    private void updateGridColumns() {

        // Grid width is the screen width minus the album list's width.
        final WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int albumWidth = getResources().getDimensionPixelSize(R.dimen.list_album_width);
        int spaceWidth = dm.widthPixels - albumWidth;
        //one column per 75dp of free width
        int columnNum = (int)((float)spaceWidth / dm.density / 75);

        // Item size is set on the current adapter before the column count changes so cells are
        // sized for the new layout.
        if (gridAdapter != null) {
            int imageWidth = spaceWidth / columnNum;
            gridAdapter.setImageSize(imageWidth);
        }

        albumGrid.setNumColumns(columnNum);
    }

    //start the thread
    private void startLoading() {
        // Stopping first ensures one loader at a time, so two scans never refill the lists
        // concurrently.
        stopLoading();

        AlbumLoader albumLoader = new AlbumLoader();
        loaderThread = new Thread(albumLoader);
        loaderThread.start();
    }

    //stop the thread
    private void stopLoading() {
        if (loaderThread == null) return;
        if (!loaderThread.isAlive()) return;

        // interrupt only sets a flag the loader polls; join then blocks the caller until the
        // loader has returned.
        loaderThread.interrupt();
        try {
            loaderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //init views
    public void initViews() {

        // Created before any adapter so SelectedImageAdapter and later reloads share this one
        // list.
        selectedImages = new ArrayList<>();

        errorText = (TextView) findViewById(R.id.text_view_error);
        errorText.setVisibility(View.INVISIBLE);

        notFoundText = (TextView) findViewById(R.id.text_view_not_found);
        notFoundText.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar_album_select);

        contentView = findViewById(R.id.album_select_content);

        albumGrid = (GridView) findViewById(R.id.grid_view_album_select);
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The done button is refreshed after toggling so its count matches the list.
                toggleImage(position);
                updateDoneButton(selectedImages.size());
            }
        });

        albumGrid.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Views leaving the screen release their images through CollageUtils, keeping
                // memory low while scrolling.
                CollageUtils.recycleViewImage(view);
            }
        });

        albumListView = (AlbumSelectList) findViewById(R.id.list_album);

        selectedScroll = (HorizontalScrollView) findViewById(R.id.scroll_select_layout);

        selectedListView = (AlbumSelectList) findViewById(R.id.list_select);
        selectedAdapter = new SelectedImageAdapter(this, selectedImages);
        selectedListView.setAdapter(selectedAdapter);

        doneButton = (TextFont) findViewById(R.id.btn_done_select_activity);
    }

    //click
    public void onClickAlbumActivity(View view) {

        // One handler for the clickable views of the layout and its list items; the tag's type
        // depends on which view was clicked.
        switch (view.getId()) {
            case R.id.btn_back_select_activity:
                finish();
                break;

            case R.id.btn_done_select_activity:
                finishWithResult();
                break;

            // An album row's tag is its Integer index in albumList; a fresh grid adapter is built
            // for that album's images.
            case R.id.album_item_view:
                albumListView.clearSelection();
                view.setSelected(true);
                selectedAlbumIndex = (Integer) view.getTag();
                gridAdapter = new ImageSelectAdapter(this, albumList.get(selectedAlbumIndex).getImages());
                albumGrid.setAdapter(gridAdapter);
                updateGridColumns();
                break;

            // The remove button's tag is the Image itself; unflagging it before removal keeps the
            // grid cell unchecked once notified.
            case R.id.btn_remove_select_item: {
                if (view.getTag() != null) {
                    Image item = (Image) view.getTag();
                    item.selected = false;
                    selectedImages.remove(item);
                    updateDoneButton(selectedImages.size());
                    renumberSelected();
                    selectedListView.refresh();

                    gridAdapter.notifyDataSetChanged();
                }
            }
            break;
        }

    }

    /**
     * Calls the base finish directly, so no custom transition is applied.
     */
    public void closeActivity()
    {
        super.finish();
    }

    @Override
    public void finish() {
        // The exit animation follows collageMode: the pull pair in collage mode, the fade pair
        // otherwise.
        super.finish();

        if (collageMode != 0) overridePendingTransition(R.anim.lsq_pull_in, R.anim.lsq_pull_out);
        else overridePendingTransition(R.anim.lsq_fade_in, R.anim.lsq_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request 2000 carrying data is passed on unchanged as this
        // activity's result.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is set before setContentView so the layout is inflated without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_album_select);

        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        }

        // Extras are read before initViews, so toggleImage and updateDoneButton see the limit from
        // the start.
        this.maxCount = intent.getIntExtra("limit", 9);
        this.collageMode = intent.getIntExtra("collage_mode", 0);

        // Registered here and removed in onDestroy, so event 4106 can close the picker while it
        // exists.
        EventHub.getInstance().addListener(collageListener);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventHub.getInstance().removeListener(collageListener);

        // Glide's disk-cache clear must run off the main thread, hence the short-lived thread;
        // clearMemory below must run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AlbumSelectActivity.this).clearDiskCache();

            }
        }).start();

        Glide.get(this).clearMemory();

        // Dropping the album list and clearing adapters releases the Image objects with their
        // paths.
        albumList = null;

        if(gridAdapter!=null) gridAdapter.clear();
        if(selectedAdapter!=null) selectedAdapter.clear();
        if(albumAdapter!=null) albumAdapter.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            break;

            default:
                returnValue = false;
        }
        return returnValue;

    }

    @Override
    protected void onPause() {
        // Grid images are released on pause; the adapters reload them when the grid is drawn
        // again.
        CollageUtils.recycleGridViewImages(albumGrid);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new Handler per start, bound to the main looper, so all message handling touches views
        // on the UI thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.INVISIBLE);
                        notFoundText.setVisibility(View.INVISIBLE);
                        break;

                    // Loading starts through a message rather than directly, so it runs after
                    // onStart and view setup have finished.
                    case 2003: {

                        startLoading();
                    }
                    break;

                    case 2005: {
                        //load error
                        progressBar.setVisibility(View.INVISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                    }
                    break;

                    case 2002: {

                        progressBar.setVisibility(View.INVISIBLE);

                        // With albums found, the first is marked selected and shown in the grid;
                        // with none, the not-found text replaces the content.
                        if (albumList.size() > 0) {
                            contentView.setVisibility(View.VISIBLE);
                            albumList.get(0).selected = true;
                            gridAdapter = new ImageSelectAdapter(AlbumSelectActivity.this, albumList.get(0).getImages());
                            albumGrid.setAdapter(gridAdapter);
                        } else {
                            contentView.setVisibility(View.INVISIBLE);
                            notFoundText.setVisibility(View.VISIBLE);
                        }

                        selectedAlbumIndex = 0;
                        updateGridColumns();

                        // The album adapter is built once on albumList; later reloads refilled
                        // that same list, so a refresh is enough, and only then is the done button
                        // set from arg1.
                        if (albumAdapter == null) {
                            albumAdapter = new AlbumAdapter(AlbumSelectActivity.this, albumList);
                            albumListView.setAdapter(albumAdapter);
                        } else {
                            albumListView.refresh();
                            updateDoneButton(msg.arg1);
                        }

                        selectedListView.refresh();
                        }
                    break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };

        //register content observer
        contentObserver = new ContentObserver(handler) {
            long lastChangeTime = 0;
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (System.currentTimeMillis() - lastChangeTime > 10 * 1000) {

                    lastChangeTime = System.currentTimeMillis();
                    startLoading();
                }
            }
        };
        // Only the images collection itself is watched, not descendant URIs.
        getContentResolver().registerContentObserver(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, contentObserver);

        //load the images after init views
        Message message = handler.obtainMessage();
        message.what = 2003;
        message.sendToTarget();

    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();

        //unregister content observer
        getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        if(handler!=null){
            // Removes pending 2001/2002/2003/2005 messages and posted runnables, so a loader
            // result cannot reach views after stop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
