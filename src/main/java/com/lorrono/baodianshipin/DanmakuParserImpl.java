/*
 * Supplies the danmaku view with a parser whose parse() returns a new, empty Danmakus collection
 * on each call, so no entries from any data source reach the view through it.
 */
package com.lorrono.baodianshipin;

class DanmakuParserImpl extends master.flame.danmaku.danmaku.parser.BaseDanmakuParser {

    final VideoPlayerFragment fragment;

    DanmakuParserImpl(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
        return createParser();
    }

    protected master.flame.danmaku.danmaku.model.android.Danmakus createParser() {
        return new master.flame.danmaku.danmaku.model.android.Danmakus();
    }
}
