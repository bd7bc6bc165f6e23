package com.quanorel.sdk;

import androidx.recyclerview.widget.RecyclerView;

import com.zendelia.visx.sdk.adview.UnderstitialHandler;

/** Updates the understitial position while the list scrolls. */
public class UnderstitialScrollListener extends RecyclerView.OnScrollListener {
    public final UnderstitialHandler understitialHandler;

    /**
     * Constructor for the {@link UnderstitialScrollListener}.
     *
     * @param understitialHandler
     * {@link UnderstitialHandler}
     */
    public UnderstitialScrollListener(final UnderstitialHandler understitialHandler) {
        this.understitialHandler = understitialHandler;
    }

    @Override
    public void onScrolled(final RecyclerView view, final int dx, final int dy) {
        understitialHandler.updatePosition(understitialHandler.type);
        super.onScrolled(view, dx, dy);
    }
}
