package ly.warp.sdk.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ly.warp.sdk.io.models.Campaign;

/**
 * A holder of a campaign item in a mixed list; subclasses show the campaign bound to it.
 */
public abstract class CampaignItemViewHolder extends RecyclerView.ViewHolder {

    public CampaignItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called again each time the holder is rebound, so it must replace everything the previous
     * campaign showed.
     */
    public abstract void bindData(Campaign campaign, int position);
}
