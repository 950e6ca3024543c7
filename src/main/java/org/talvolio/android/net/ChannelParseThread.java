/*
 * Parses a channel JSON array on its own thread and publishes the result in
 * ChannelRepository.channels. It then always posts 20 to TalvoLio.handler, even when parsing
 * fails, so listeners hear of every attempt.
 */
package org.talvolio.android.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.ChannelBean;

final class ChannelParseThread extends Thread {
    final ChannelRepository repository;
    final String json;

    ChannelParseThread(ChannelRepository repo, String s) {
        super();
        repository = repo;
        json = s;
    }

    public final void run() {
        try {
            List<ChannelBean> parsed = JSON.parseArray(json, ChannelBean.class);
            // A null parse keeps the previous list; otherwise a new list replaces it rather than
            // adding to it.
            if (parsed != null) {
                ChannelRepository.channels = new ArrayList<ChannelBean>();
                for (ChannelBean cb : parsed) {
                    ChannelRepository.channels.add(cb);
                }
            }
        } catch (Exception e) {
            Log.d("BSChannel", "parse channel data error!");
        } finally {
            TalvoLio.handler.sendEmptyMessage(20);
        }
     }
}
