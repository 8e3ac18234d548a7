/*
 * Tests CampaignsMixRecyclerAdapter, which wraps an app adapter (Rows) and inserts inbox campaigns
 * fetched with WarplyInboxRequest from a local Backend. setUp points the SDK at that backend with
 * a three-campaign answer and makes a fresh RecyclerView; adapt() builds the mixing adapter and
 * blocks until the campaigns listener has a result. Tests then check mixed positions and view
 * types, lay the list out to make rows visible, and read getCurrentUnreadMessages to see which
 * campaigns count as seen.
 */
package ly.warp.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.warp.sdk.TestSupport;
import ly.warp.sdk.TestSupport.Backend;
import ly.warp.sdk.TestSupport.Result;
import ly.warp.sdk.io.models.CampaignList;
import ly.warp.sdk.io.request.WarplyInboxRequest;
import ly.warp.sdk.views.adapters.mix.CampaignsMixRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox campaigns fetched from the back end and mixed into the app's own list. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsMixTest {

    /**
     * The view type campaign rows are expected to report; Rows uses 100 upward by position, so the
     * two never clash.
     */
    private static final int CAMPAIGN_TYPE = Integer.MAX_VALUE - 1;

    /** The app's list: rows of 100 pixels, of view type 100 + position. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 12;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Each row is exactly 100 pixels high, so a 300 pixel layout shows three positions.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemViewType(int position) {
            // Encoding the position lets a test tell which user row sits at a mixed position: type
            // 103 is user row 3.
            return 100 + position;
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private Backend backend;
    private Application app;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.answer = campaigns(3);
        app = TestSupport.start(backend.url());
        recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private static String campaigns(int count) {
        StringBuilder campaigns = new StringBuilder();
        for (int i = 0; i < count; i++) {
            campaigns.append(i > 0 ? "," : "").append("{\"session_uuid\":\"s").append(i)
                    .append("\",\"title\":\"Campaign ").append(i).append("\",\"index_url\":\"http://127.0.0.1/c")
                    .append(i).append("\",\"is_new\":true}");
        }
        return "{\"status\":1,\"context\":{\"MAPP_CAMPAIGNING\":{\"campaigns\":[" + campaigns + "]}}}";
    }

    /**
     * await blocks until the listener gets either the campaign list or a failure, so the
     * assertions that follow see the adapter after the fetch.
     */
    private CampaignsMixRecyclerAdapter adapt(CampaignsMixRecyclerAdapter.Builder builder, Result<CampaignList> listener) {
        CampaignsMixRecyclerAdapter adapter = builder.adapt();
        adapter.setCampaignsListener(listener);
        listener.await();
        return adapter;
    }

    /**
     * Exact specs followed by layout make the RecyclerView bind the rows that fit: at height 300,
     * three positions from the current scroll.
     */
    private void layOut(int height) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, height);
    }

    private View viewAt(int position) {
        // Gives null, and so a NullPointerException here, for a position the last layout did not
        // bind.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mixesTheFetchedCampaignsIntoTheUserList() {
        Result<CampaignList> listener = new Result<>();
        CampaignsMixRecyclerAdapter adapter = adapt(new CampaignsMixRecyclerAdapter.Builder(recycler,
                new WarplyInboxRequest(), new Rows(), 0, 100), listener);

        assertEquals("/api/app-uuid", backend.path);
        assertEquals("retrieve_inbox", backend.body.optJSONObject("MAPP_CAMPAIGNING").optString("action"));
        assertEquals(3, listener.value.size());
        // 12 user rows plus 3 campaigns; the loop expects the campaigns at 1, 7 and 13, with the
        // user rows in their own order between them.
        assertEquals(15, adapter.getItemCount());
        int user = 0;
        for (int position = 0; position < 15; position++) {
            boolean campaign = position == 1 || position == 7 || position == 13;
            // user advances only on user positions, so a user row skipped or out of order fails
            // here.
            assertEquals(campaign ? CAMPAIGN_TYPE : 100 + user++, adapter.getItemViewType(position));
        }
        assertEquals(3, adapter.getCurrentUnreadMessages());

        // Laying out shows positions 0 to 2: the first campaign is seen and its page loaded.
        layOut(300);
        assertEquals("http://127.0.0.1/c0", shadowOf((WebView) viewAt(1)).getLastLoadedUrl());
        assertEquals("row 1", ((TextView) viewAt(2)).getText().toString());
        assertEquals(2, adapter.getCurrentUnreadMessages());

        // Scrolling to the end binds positions 12 to 14, so the third campaign at 13 is seen; the
        // second, at 7, was never shown and stays unread.
        recycler.scrollToPosition(14);
        layOut(300);
        assertEquals("http://127.0.0.1/c2", shadowOf((WebView) viewAt(13)).getLastLoadedUrl());
        assertEquals(1, adapter.getCurrentUnreadMessages());
    }

    @Test
    public void aClickOpensTheCampaignAndUpdatingFetchesAgain() {
        Result<CampaignList> listener = new Result<>();
        CampaignsMixRecyclerAdapter adapter = adapt(new CampaignsMixRecyclerAdapter.Builder(recycler,
                new WarplyInboxRequest(), new Rows()), listener);
        layOut(300);
        assertEquals(2, adapter.getCurrentUnreadMessages());

        // The new answer makes every campaign new again; the shown range stays, so none is tracked.
        Result<CampaignList> updated = new Result<>();
        adapter.setCampaignsListener(updated);
        adapter.updateCampaigns(new WarplyInboxRequest());
        updated.await();
        // One request for the first fetch and one for updateCampaigns.
        assertEquals(2, backend.requests);
        layOut(300);
        assertEquals(3, adapter.getCurrentUnreadMessages());

        // The click is expected to open the page in a VIEW intent and mark the campaign read, 3 to
        // 2. The views have the application as context, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        viewAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/c0", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(2, adapter.getCurrentUnreadMessages());
    }

    @Test
    public void oneCampaignRepeatsOnlyInARepeatableSet() {
        backend.answer = campaigns(1);
        CampaignsMixRecyclerAdapter adapter = adapt(new CampaignsMixRecyclerAdapter.Builder(recycler,
                new WarplyInboxRequest(), new Rows()).setRepeatableSet(true), new Result<>());
        // With a repeatable set the one campaign fills every slot: 12 user rows plus three copies
        // make 15, the last at 13.
        assertEquals(15, adapter.getItemCount());
        assertEquals(CAMPAIGN_TYPE, adapter.getItemViewType(13));

        recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
        adapter = adapt(new CampaignsMixRecyclerAdapter.Builder(recycler, new WarplyInboxRequest(), new Rows())
                .setMixBounds(0, 4), new Result<>());
        // Without repeating the campaign appears once, 13 items in all, and with setMixBounds(0,
        // 4) it comes first.
        assertEquals(13, adapter.getItemCount());
        assertEquals(CAMPAIGN_TYPE, adapter.getItemViewType(0));
        assertEquals(100, adapter.getItemViewType(1));
    }

    @Test
    public void removingUserRowsMovesTheCampaigns() {
        Rows rows = new Rows();
        CampaignsMixRecyclerAdapter adapter = adapt(new CampaignsMixRecyclerAdapter.Builder(recycler,
                new WarplyInboxRequest(), rows), new Result<>());
        rows.count = 2;
        // The mixing adapter must follow the inner adapter's notices: 2 user rows plus 1 campaign
        // make 3, the campaign at 1, so position 2 holds user row 101.
        rows.notifyItemRangeRemoved(2, 10);
        assertEquals(3, adapter.getItemCount());
        assertEquals(101, adapter.getItemViewType(2));
    }

    @Test
    public void aFailedFetchReachesTheListenerAndKeepsTheList() {
        // The backend answers HTTP 500; the listener should get that code as its failure while the
        // adapter keeps the 12 user rows.
        backend.code = 500;
        Result<CampaignList> listener = new Result<>();
        CampaignsMixRecyclerAdapter adapter = adapt(new CampaignsMixRecyclerAdapter.Builder(recycler,
                new WarplyInboxRequest(), new Rows()), listener);
        assertEquals(Integer.valueOf(500), listener.failure);
        assertNull(listener.value);
        assertEquals(12, adapter.getItemCount());
        assertTrue(adapter.getCampaigns().isEmpty());
    }
}
