package com.lorrono.baodianshipin;

class DanmakuParserImpl extends master.flame.danmaku.b.c.a_2 {

    final VideoPlayerFragment fragment;

    DanmakuParserImpl(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each parse call returns a fresh object from createParser.
     */
    @Override
    protected master.flame.danmaku.b.b.k parse() {
        return createParser();
    }

    protected master.flame.danmaku.b.b.a.d createParser() {
        return new master.flame.danmaku.b.b.a.d();
    }
}
