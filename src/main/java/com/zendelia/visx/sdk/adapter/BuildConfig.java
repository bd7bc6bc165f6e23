package com.zendelia.visx.sdk.adapter;

public final class BuildConfig {

}
