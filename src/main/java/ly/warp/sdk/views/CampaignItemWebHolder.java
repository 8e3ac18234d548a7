package ly.warp.sdk.views;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import ly.warp.sdk.io.models.Campaign;

/**
 * Shows a campaign's index page in a WebView of the given size in pixels; a width of 0 matches
 * the parent and a height of 0 wraps the page.
 */
public class CampaignItemWebHolder extends CampaignItemViewHolder {

    public CampaignItemWebHolder(ViewGroup parent, int width, int height) {
        super(createWebView(parent, width, height));
    }

    private static WebView createWebView(ViewGroup parent, int width, int height) {
        WebView webView = new WebView(parent.getContext());
        // Item views of a RecyclerView take RecyclerView.LayoutParams; any size of 0 or less falls
        // back, so a width of -5 also matches the parent.
        webView.setLayoutParams(new RecyclerView.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return webView;
    }

    @Override
    public void bindData(Campaign campaign, int position) {
        ((WebView) itemView).loadUrl(campaign.getIndexUrl());
    }
}
