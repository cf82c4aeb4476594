package com.c.a;

import java.util.List;

/** Listener of the stream-metadata reader: first the stream's headers, then its title. */
public interface c_2 {
    void a(String uri, List<String> names, List<String> descriptions, List<String> bitrates,
           List<String> genres, List<String> infos);

    void a(String uri, String streamTitle);
}
