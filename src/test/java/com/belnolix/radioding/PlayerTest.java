/*
 * Checks how the stream title becomes artist and album text, how album art replaces the station
 * artwork, how favorites toggle and survive a reload of the settings, and the blur arithmetic.
 * Each title case is reached by stepping forward to the next station and waiting, because metadata
 * and artwork arrive on other threads.
 */
package com.belnolix.radioding;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Utility.AppSettings;
import com.belnolix.radioding.Utility.BlurTransformation;
import com.belnolix.radioding.state.AppState;
import com.sudanese.radionews.R;

import org.junit.Test;

public class PlayerTest extends Host {
    static final String ALBUM_ART = "http://img.radioding.example/album/";

    @Test
    public void streamTitleFillsArtistAndAlbumAndTheAlbumArtReplacesTheArtwork() throws Exception {
        PlayerActivity player = play(0, false);
        // The album-art request path is the artist and album, lower-cased and joined with dashes.
        waitFor(() -> seen("GET /album/amal-nour-desert-songs/large.png") > 0);
        assertEquals("Amal Nour", text(player, R.id.tv_artist));
        assertEquals("Desert Songs", text(player, R.id.tv_album));
        assertEquals("Amal Nour", AppState.artistName);
        assertEquals(ALBUM_ART + "amal-nour-desert-songs/large.png", AppState.imageUrl);
        waitFor(() -> ((ImageView) player.findViewById(R.id.iv_station)).getDrawable() != null);

        // An album the service doesn't know is answered without "album": the station's artwork stays.
        player.findViewById(R.id.iv_forward).performClick();
        waitFor(() -> seen("GET /2.0/?method=album.getinfo&api_key=&artist=Hassan") > 0);
        waitFor(() -> text(player, R.id.tv_album).equals("Blue Evenings"));
        // Waits a full second of wall-clock time, so that a late answer to the lookup would have
        // had time to replace the artwork before the assertion.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("http://stream.radioding.example/art/blue.png", AppState.imageUrl);

        // A title without a dash clears both.
        player.findViewById(R.id.iv_forward).performClick();
        waitFor(() -> text(player, R.id.tv_artist).isEmpty() && text(player, R.id.tv_album).isEmpty());

        // Split at the first dash only; the album-info lookup is trimmed.
        player.findViewById(R.id.iv_forward).performClick();
        waitFor(() -> AppState.imageUrl.equals(ALBUM_ART + "tariq-bashir-gold-hits-vol-2/large.png"));
        // The shown artist keeps the space before the dash and the album keeps the one after it,
        // and the rest of the title stays in the album even though it contains a dash. Only the
        // lookup URL is built from the trimmed words.
        assertEquals("Tariq Bashir ", text(player, R.id.tv_artist));
        assertEquals(" Gold-Hits Vol 2", text(player, R.id.tv_album));
    }

    @Test
    public void favoriteStarTogglesAndPersistsAndTheFavoritesListDrivesThePlayer() throws Exception {
        PlayerActivity player = play(1, false);
        assertEquals(R.drawable.star, image(player.findViewById(R.id.iv_fav)));
        player.findViewById(R.id.iv_fav).performClick();
        assertEquals(R.drawable.star_fill, image(player.findViewById(R.id.iv_fav)));
        player.findViewById(R.id.iv_forward).performClick();
        // Three clicks on the second station toggle it an odd number of times, so it ends starred
        // and two stations are favorites.
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.iv_fav).performClick();
        }

        // A new process reads the favorites back from the stored settings.
        drop(AppSettings.class, "instance");
        PlayerActivity favorites = play(1, true);
        assertEquals("Khartoum News", text(favorites, R.id.tv_station_name));
        assertEquals(R.drawable.star_fill, image(favorites.findViewById(R.id.iv_fav)));
        // With only two favorites, forward and backward each move to the other one.
        favorites.findViewById(R.id.iv_forward).performClick();
        assertEquals("Blue Nile Radio", text(favorites, R.id.tv_station_name));
        favorites.findViewById(R.id.iv_backward).performClick();
        assertEquals("Khartoum News", text(favorites, R.id.tv_station_name));
    }

    @Test
    public void blurAveragesEachPixelWithTheNeighboursWithinItsRadius() {
        Bitmap source = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        source.setPixels(new int[] {0xFFFFFFFF, 0xFF000000, 0xFF000000}, 0, 3, 0, 0, 3, 1);
        Bitmap blurred = new BlurTransformation(null, 1).transform(source);
        // Radius 1 on a row of white, black, black. Edges average only the pixels that exist, with
        // the division rounding down: pixel 0 is (255+0)/2 = 127 = 0x7F; pixel 1 is (255+0+0)/3 =
        // 85 = 0x55; pixel 2 is (0+0)/2 = 0. Alpha stays 0xFF.
        assertEquals(0xFF7F7F7F, blurred.getPixel(0, 0));
        assertEquals(0xFF555555, blurred.getPixel(1, 0));
        assertEquals(0xFF000000, blurred.getPixel(2, 0));
    }
}
