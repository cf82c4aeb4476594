package com.vodyasov.amr;

import java.util.List;

/** Listener of the stream-metadata reader: first the stream's headers, then its title. */
public interface OnNewMetadataListener {
    void onNewHeaders(String uri, List<String> names, List<String> descriptions, List<String> bitrates,
                      List<String> genres, List<String> infos);

    void onNewStreamTitle(String uri, String streamTitle);
}
