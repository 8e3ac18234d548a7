/*
 * Wraps a user's RecyclerView adapter and mixes campaign items into its list, and attaches itself
 * to the given RecyclerView as soon as it is built. A CampaignsMixController owns the mixed
 * layout. It supplies the total count, the view type and the campaign at each position, and maps
 * mixed positions back to user positions. This class answers the controller's listener calls about
 * the user adapter and turns its updates into full refreshes. Campaign holders are made by
 * reflection and bound here, other holders are created and bound by the user adapter, and
 * scrolling reports the visible range to the controller.
 */
package ly.warp.sdk.views.adapters.mix;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.warp.sdk.io.callbacks.SimpleCallbackReceiver;
import ly.warp.sdk.io.models.Campaign;
import ly.warp.sdk.io.models.CampaignList;
import ly.warp.sdk.io.request.WarplyInboxRequest;
import ly.warp.sdk.utils.constants.WarpConstants;
import ly.warp.sdk.views.CampaignItemViewHolder;
import ly.warp.sdk.views.CampaignItemWebHolder;

/**
 * Uses the raw Adapter type so onCreateViewHolder can return either a campaign holder of type VH
 * or any holder type the user adapter creates.
 */
public class CampaignsMixRecyclerAdapter<VH extends CampaignItemViewHolder> extends RecyclerView.Adapter implements CampaignsMixController.MixControllerListener{

    private RecyclerView mRecycler;
    private CampaignsMixController mMixController;
    /**
     * The campaign holder class that createCampaignViewHolder instantiates by reflection; it
     * decides which constructor signature is looked up.
     */
    private Class<VH> mViewHolderClass;

    /**
     * The web item size is passed only to a CampaignItemWebHolder constructor and stays 0 unless
     * the five-argument Builder constructor set it.
     */
    private int mWebItemWidth = 0;
    private int mWebItemHeight = 0;

    /**
     * The wrapped adapter, which counts only its own items; its positions differ from this
     * adapter's positions once campaigns are mixed in.
     */
    private RecyclerView.Adapter mUserAdapter;

    /**
     * The order matters: the controller and its bounds are set up first, then the observer and the
     * scroll listener, and start() runs last, so building the adapter also makes it the recycler's
     * adapter.
     */
    protected CampaignsMixRecyclerAdapter(Builder<VH> builder) {

        mRecycler = builder.recycler;
        mMixController = new CampaignsMixController(mRecycler.getContext(), builder.campaignsRequest, this);
        mMixController.setRepeatableSet(builder.isRepeatableSet);
        mMixController.setMixBounds(builder.startPosition, builder.frequency);
        mWebItemHeight = builder.webItemHeight;
        mWebItemWidth = builder.webItemWidth;

        mViewHolderClass = builder.viewHolderClass;
        mUserAdapter = builder.userAdapter;

        // Any change in the user adapter, full or a range, resets campaign positions and
        // refreshes the whole mixed list, since mixed positions differ from the user's.
        mUserAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mMixController.resetCampaignsPositions();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });

        // Views are tracked only with a LinearLayoutManager or a subclass of it; other layout
        // managers never report a visible range, and an empty list passes NO_POSITION (-1) through
        // unchanged.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {

                    int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    mMixController.trackCampaignsView(first, last);
                }
            }
        });

        start();
    }


    @Override
    public int getItemCount() {
        // The mixed count comes from the controller rather than the user adapter; the controller
        // can read the user's own size through getUserAdapterCount.
        return mMixController.getCount();
    }


    @Override
    public int getItemViewType(int position) {
        return mMixController.getItemViewType(position);
    }


    @Override
    public void onMixControllerUpdate() {
        notifyDataSetChanged();
    }

    @Override
    public int getUserAdapterCount() {
        return mUserAdapter.getItemCount();
    }


    @Override
    public long getUserAdapterItemId(int position) {
        return mUserAdapter.getItemId(position);
    }


    @Override
    public int getUserAdapterViewTypeCount() {
        // RecyclerView.Adapter has no view type count, so a fixed upper bound is reported instead
        // of the user adapter's real number of types.
        return Integer.MAX_VALUE - 1;
    }


    @Override
    public int getUserAdapterItemViewType(int position) {
        return mUserAdapter.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The controller reserves one view type id for campaigns, and every other id goes to the
        // user adapter. A user view type equal to that id would therefore get a campaign holder.
        if(viewType == mMixController.getCampaignItemViewType()) {
            return createCampaignViewHolder(parent);
        } else {
            return mUserAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {

        // Binding is chosen by holder class rather than by view type, so any holder that extends
        // CampaignItemViewHolder is bound as a campaign.
        if (holder instanceof CampaignItemViewHolder) {
            bindCampaignViewHolder((CampaignItemViewHolder) holder, adapterPosition);

        } else {
            // The user adapter is given its own position, which the controller derives from the
            // mixed position; passing adapterPosition directly would bind the wrong item once
            // campaigns precede it.
            mUserAdapter.onBindViewHolder(holder, mMixController.getUserAdapterPosition(adapterPosition));
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Protected and called at the end of the constructor; setting the adapter makes RecyclerView
     * start querying getItemCount and the view types.
     */
    protected void start() {
        mRecycler.setAdapter(this);
    }

    /**
     * Builds the holder by reflection. CampaignItemWebHolder needs a (ViewGroup, int, int)
     * constructor and any other class needs (ViewGroup). A failure throws, with its cause, and the
     * stack trace is printed only when DEBUG is set.
     */
    @SuppressWarnings("unchecked")
    private VH createCampaignViewHolder(ViewGroup parent) {

        VH viewHolder = null;
        try {
            if (mViewHolderClass == CampaignItemWebHolder.class) {
                viewHolder = mViewHolderClass
                        .getDeclaredConstructor(ViewGroup.class, int.class, int.class)
                        .newInstance(parent, mWebItemWidth, mWebItemHeight);
            } else {
                viewHolder = mViewHolderClass
                        .getDeclaredConstructor(ViewGroup.class)
                        .newInstance(parent);
            }
        } catch (Exception e) {
            if (WarpConstants.DEBUG) {
                e.printStackTrace();
            }
            throw new IllegalStateException("Cannot create the campaign view holder " + mViewHolderClass, e);
        }

        return viewHolder;
    }

    private void bindCampaignViewHolder(CampaignItemViewHolder holder, int adapterPosition) {

        // When the controller has no campaign for this position, the holder gets neither data nor
        // a click listener.
        Campaign campaign = mMixController.getCampaignItem(adapterPosition);

        if (holder != null && campaign != null) {
            holder.bindData(campaign, adapterPosition);
            // A new listener from the controller replaces any earlier one on each bind, so clicks
            // are tracked for the holder's current binding.
            holder.itemView.setOnClickListener(mMixController.getTrackCampaignClickListener(holder));
        }
    }

    // Warply API
    // ------------------------------------------------------------------------

    public CampaignList getCampaigns() {
        return mMixController.getCampaigns();
    }

    public int getCurrentUnreadMessages() {
        return mMixController.getCurrentUnreadMessages();
    }

    public void setCampaignsListener(SimpleCallbackReceiver<CampaignList> callback) {
        mMixController.setCampaignsListener(callback);
    }

    /**
     * The request is handed to the controller; the refreshed list reaches the screen through
     * onMixControllerUpdate, which calls notifyDataSetChanged.
     */
    public void updateCampaigns(WarplyInboxRequest campaignsRequest) {
        mMixController.updateCampaigns(campaignsRequest);
    }


    // Builder Class
    // ------------------------------------------------------------------------

    public static class Builder<VH extends CampaignItemViewHolder> {

        private RecyclerView recycler;
        private WarplyInboxRequest campaignsRequest;
        private Class<VH> viewHolderClass;

        private RecyclerView.Adapter userAdapter;


        private int webItemWidth = 0;
        private int webItemHeight = 0;

        private boolean isRepeatableSet = false;
        /**
         * Defaults of 1 and 5 go to the controller's setMixBounds, which decides how they place
         * campaigns.
         */
        private int startPosition = 1;
        private int frequency = 5;


        public Builder(RecyclerView recycler, WarplyInboxRequest campaignsRequest, RecyclerView.Adapter userAdapter) {
            // Defaults the holder class to CampaignItemWebHolder by an unchecked cast. Without the
            // five-argument constructor, its width and height stay 0.
            this(recycler, campaignsRequest, (Class<VH>) CampaignItemWebHolder.class, userAdapter);
        }

        /**
         * Delegates to the three-argument constructor first and then overrides the web item size.
         */
        public Builder(RecyclerView recycler, WarplyInboxRequest campaignsRequest, RecyclerView.Adapter userAdapter, int webItemWidth, int webItemHeight) {
            this(recycler, campaignsRequest, userAdapter);

            this.webItemWidth = webItemWidth;
            this.webItemHeight = webItemHeight;
        }

        public Builder(RecyclerView recycler, WarplyInboxRequest campaignsRequest, Class<VH> viewHolderClass, RecyclerView.Adapter userAdapter) {
            this.recycler = recycler;
            this.campaignsRequest = campaignsRequest;
            this.viewHolderClass = viewHolderClass;
            this.userAdapter = userAdapter;
        }

        // Builder Setters
        // --------------------------------------------------------------------

        public Builder setMixBounds(int startPosition, int frequency) {
            this.startPosition = startPosition;
            this.frequency = frequency;

            return this;
        }

        public Builder setRepeatableSet(boolean isRepeatableSet) {
            this.isRepeatableSet = isRepeatableSet;

            return this;
        }

        // Return CampaignsMixRecyclerAdapter Generated
        // --------------------------------------------------------------------

        public CampaignsMixRecyclerAdapter adapt() {
            // Constructing the adapter attaches it to the recycler at once, so the caller does not
            // need to call setAdapter.
            return new CampaignsMixRecyclerAdapter<>(this);
        }
    }
}
