package ly.warp.sdk.views.adapters.mix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import ly.warp.sdk.Warply;
import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.callbacks.SimpleCallbackReceiver;
import ly.warp.sdk.io.models.Campaign;
import ly.warp.sdk.io.models.CampaignList;
import ly.warp.sdk.io.request.WarplyInboxRequest;
import ly.warp.sdk.views.CampaignItemViewHolder;

import org.json.JSONObject;

/**
 * Fetches the inbox campaigns and places them among the user adapter's items: slot k stands at
 * position start + k * (frequency + 1), so frequency user items lie between two campaigns.
 */
public class CampaignsMixController {

    /**
     * The user adapter's side of the mix; every position it receives is the user adapter's own.
     */
    public interface MixControllerListener {

        void onMixControllerUpdate();

        int getUserAdapterCount();

        long getUserAdapterItemId(int position);

        /**
         * This count also becomes the campaign view type, one past user types numbered 0 to count
         * - 1.
         */
        int getUserAdapterViewTypeCount();

        int getUserAdapterItemViewType(int position);
    }

    private final Context mContext;
    private final MixControllerListener mListener;
    private SimpleCallbackReceiver<CampaignList> mCampaignsListener;

    private CampaignList mCampaigns = new CampaignList();
    /**
     * Adapter positions of the campaign slots, in ascending order; slot k shows campaign k.
     */
    private final ArrayList<Integer> mCampaignsPositions = new ArrayList<>();

    private int mStartPosition;
    private int mFrequency;
    private boolean mIsRepeatableSet;

    /**
     * The fetch starts at once; bounds and repeat flag set afterwards still apply, because slots
     * are computed when the answer arrives.
     */
    public CampaignsMixController(Context context, WarplyInboxRequest campaignsRequest, MixControllerListener listener) {
        mContext = context;
        mListener = listener;
        updateCampaigns(campaignsRequest);
    }

    /**
     * Fetches the campaigns again; the answer arrives later, on the main thread.
     */
    public void updateCampaigns(final WarplyInboxRequest campaignsRequest) {
        Warply.postData(campaignsRequest.toJson(), false, new CallbackReceiver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                mCampaigns = new CampaignList(result, campaignsRequest.getSignature());
                // Slots are recomputed before the listener is told, so the adapter reads the new
                // count and positions.
                resetCampaignsPositions();
                mListener.onMixControllerUpdate();
                if (mCampaignsListener != null) {
                    mCampaignsListener.onSuccess(mCampaigns);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // A failure keeps the previous campaigns and slots.
                if (mCampaignsListener != null) {
                    mCampaignsListener.onFailure(errorCode);
                }
            }
        });
    }

    /**
     * Slots are not recomputed here; call resetCampaignsPositions afterwards.
     */
    public void setMixBounds(int startPosition, int frequency) {
        mStartPosition = startPosition;
        mFrequency = frequency;
    }

    /**
     * Takes effect only at the next resetCampaignsPositions.
     */
    public void setRepeatableSet(boolean isRepeatableSet) {
        mIsRepeatableSet = isRepeatableSet;
    }

    public void setCampaignsListener(SimpleCallbackReceiver<CampaignList> campaignsListener) {
        mCampaignsListener = campaignsListener;
    }

    /**
     * Recomputes the slots from the current user item and campaign counts.
     */
    public void resetCampaignsPositions() {
        // Call again whenever the user item count changes, or getCount and the slots go stale.
        mCampaignsPositions.clear();
        int userCount = mListener.getUserAdapterCount();
        int campaignsCount = mCampaigns.size();

        // Slot k needs start + k * frequency user items before it; equality lets a slot follow the
        // last item. With start 2, frequency 3 and 10 user items, two campaigns give slots 2 and
        // 6; a repeatable set gives 2, 6 and 10, then stops because 2 + 3 * 3 = 11 > 10.
        for (int k = 0; campaignsCount > 0 && (mIsRepeatableSet || k < campaignsCount)
                && mStartPosition + k * mFrequency <= userCount; k++) {
            // Each earlier slot shifts later positions by one, hence frequency + 1.
            mCampaignsPositions.add(mStartPosition + k * (mFrequency + 1));
        }
    }

    public int getCount() {
        return mListener.getUserAdapterCount() + mCampaignsPositions.size();
    }

    /**
     * A slot position always reports the campaign type, whatever the user adapter holds.
     */
    public int getItemViewType(int position) {
        if (mCampaignsPositions.contains(position)) {
            return getCampaignItemViewType();
        }
        return mListener.getUserAdapterItemViewType(getUserAdapterPosition(position));
    }

    public int getCampaignItemViewType() {
        return mListener.getUserAdapterViewTypeCount();
    }

    /**
     * The user adapter's own position of a mixed position: it less the slots before it.
     */
    public int getUserAdapterPosition(int position) {
        int slotsBefore = 0;
        for (int slotPosition : mCampaignsPositions) {
            // Only slots strictly before count; with slots 2 and 6, position 7 maps to 5. Don't
            // pass a slot position itself.
            if (slotPosition < position) {
                slotsBefore++;
            }
        }
        return position - slotsBefore;
    }

    /**
     * The campaign shown at a mixed position, or null when no slot stands there.
     */
    public Campaign getCampaignItem(int position) {
        // Slot positions are ascending and unique, so indexOf gives the slot number.
        int slot = mCampaignsPositions.indexOf(position);
        if (slot < 0) {
            return null;
        }
        // A repeatable set wraps: with 2 campaigns, slot 2 shows campaign 0. Size is never 0 here,
        // since slots exist only when campaigns do, and both are replaced together.
        return mCampaigns.get(slot % mCampaigns.size());
    }

    /**
     * Marks as seen the campaigns whose slots lie between first and last.
     */
    public void trackCampaignsView(int first, int last) {
        // Both ends are inclusive; with a repeatable set the same campaign may be marked more than
        // once.
        for (int position = first; position <= last; position++) {
            Campaign campaign = getCampaignItem(position);
            if (campaign != null) {
                campaign.setNew(false);
            }
        }
    }

    /**
     * Counts campaigns, not slots, so campaigns never placed in a slot still count.
     */
    public int getCurrentUnreadMessages() {
        int unread = 0;
        for (Campaign campaign : mCampaigns) {
            if (campaign.isNew()) {
                unread++;
            }
        }
        return unread;
    }

    /**
     * A click marks the holder's campaign as seen and opens its index URL.
     */
    public View.OnClickListener getTrackCampaignClickListener(final CampaignItemViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a rebound holder opens its current
                // campaign; a holder with no position finds no slot and does nothing.
                Campaign campaign = getCampaignItem(holder.getAdapterPosition());
                if (campaign == null) {
                    return;
                }
                campaign.setNew(false);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getIndexUrl()));
                // Required when mContext is not an Activity; starting an activity from another
                // context without a new task fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        };
    }

    public CampaignList getCampaigns() {
        return mCampaigns;
    }
}
