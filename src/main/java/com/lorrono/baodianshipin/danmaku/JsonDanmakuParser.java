/*
 * Turns a JSON array of bullet comments into a Danmakus collection. Each element's mode, start
 * time, color, font size and content become a BaseDanmaku built by DanmakuFactory and tagged with
 * its array index. Only a JSONSource yields items; any other source, or a null or empty array,
 * gives an empty collection. An element with a missing or malformed field is skipped, and parsing
 * continues with the next one.
 */
package com.lorrono.baodianshipin.danmaku;

import android.graphics.Color;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDanmakuParser extends BaseDanmakuParser
{
    @Override
    public Danmakus parse ()
    {
        if (mDataSource != null && mDataSource instanceof JSONSource)
        {
            return parseArray ( ( (JSONSource) mDataSource ).data () );
        }
        return new Danmakus ();
    }

    private Danmakus parseArray(JSONArray tracks)
    {
        Danmakus danmakus = new Danmakus ();
        if ( tracks == null || tracks.length () == 0 )
        {
            return danmakus;
        }
        return fillDanmakus ( tracks, danmakus );
    }

    private Danmakus fillDanmakus ( JSONArray tracks, Danmakus danmakus)
    {
        // parseArray has already handled both a null collection and an empty array, so these
        // guards matter only for other callers.
        if (danmakus == null)
        {
            danmakus = new Danmakus ();
        }
        if ( tracks == null || tracks.length () == 0 )
        {
            return danmakus;
        }
        for ( int i = 0; i < tracks.length (); i++ )
        {
            try
            {
                JSONObject json = tracks.getJSONObject ( i );
                int type = json.getInt ( "mode" );
                // unsupported modes fall back to mode 1
                type = ( type == 1 || type == 4 || type == 5 || type == 6 || type == 7 ) ? type : 1;
                // "stime" is a decimal string of seconds; for example "12.5" becomes 12500 ms,
                // with any fraction of a millisecond truncated by the cast.
                long time = (long) (Float.parseFloat ( json.getString ( "stime" ) ) * 1000);
                long textColor = Long.parseLong ( json.getString ( "color" ) );
                // Values at or beyond the int bounds become opaque white. Other values have their
                // alpha forced to 0xff, so 16711680 (0xff0000) becomes opaque red 0xffff0000.
                int color = (textColor >= Integer.MAX_VALUE || textColor <= Integer.MIN_VALUE) ? 0xffffffff :
                        ( (int) textColor ) | 0xff000000;
                // Sizes up to 20 map to 20 and larger ones to 25. The result is later scaled by
                // density minus 0.6, so at density 2.0 a size 25 becomes 35.
                float textSize = json.getInt ( "font_size" ) <= 20 ? 20 : 25;

                // A null from createDanmaku skips that element without adding anything.
                BaseDanmaku danmu = DanmakuFactory.createDanmaku ( type, mDisp );
                if ( danmu == null )
                {
                    continue;
                }

                danmu.time = time;
                danmu.textSize = textSize * ( mDispDensity - 0.6f );
                danmu.textColor = color;
                // Every opaque color is an int from Color.BLACK (-16777216) up to -1. This test is
                // therefore true only for pure black text, which gets a white shadow; every other
                // color gets a black one.
                danmu.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                DanmakuFactory.fillText ( danmu, json.getString ( "content" ) );
                // The array position becomes the danmaku's index, so skipped elements leave gaps
                // in the numbering.
                danmu.index = i;
                danmu.setTimer ( mTimer );
                danmakus.addItem ( danmu );
            }
            catch (JSONException e)
            {
                // Both catch blocks only print the stack trace and move on to the next element.
                e.printStackTrace ();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace ();
            }
        }
        return danmakus;
    }
}
