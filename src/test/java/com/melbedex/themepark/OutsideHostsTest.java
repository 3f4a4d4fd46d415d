/*
 * Calls the app's own network code for outside services and checks the answers against known data:
 * geocoding, network data, traffic alerts, markets, reverse geocoding, wallet assets, weather,
 * routing and images. Ion requests go through call, while the Retrofit and weather callbacks store
 * their result in an AtomicReference. await idles the main looper until a result lands or 15 s
 * pass. setUp waits for Segment's start before each test, and at builds the location fixtures.
 */
package com.melbedex.themepark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.melbedex.themepark.activity.app.LaunchActivity;
import com.melbedex.themepark.activity.app.wallet.KeycardInitActivity;
import com.melbedex.themepark.activity.mediaviewers.ImageViewerActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.api.NetApi;
import com.melbedex.themepark.api.OpenSeaApi;
import com.melbedex.themepark.api.OsmApi;
import com.melbedex.themepark.api.WeatherApi;
import com.melbedex.themepark.fragment.social.MarketsFragment;
import com.melbedex.themepark.model.ingest.Alert;
import com.melbedex.themepark.model.ingest.IngestResponse;
import com.melbedex.themepark.model.opensea.Asset;
import com.melbedex.themepark.model.opensea.OpenSeaResponse;
import com.melbedex.themepark.model.osm.NominatimResponse;
import com.melbedex.themepark.utils.SecurityUtils;
import com.pixplicity.easyprefs.library.Prefs;
import com.segment.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The outside hosts, answered by the stand-in in stubs/hosts (started by .ci/run, or
 * `bash stubs/hosts/hosts.sh start`) from its data files, through the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutsideHostsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Parses the raw Ion answers into the app's model classes.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        // The app's analytics client (Segment) is one per process and starts on the main looper:
        // let it finish starting here, or the looper reset between tests drops its start.
        AtomicBoolean ready = new AtomicBoolean();
        Analytics.with(app).onIntegrationReady("Segment.io", instance -> ready.set(true));
        await(ready::get);
    }

    @Test
    public void addressLinkNavigatesToTheMatchingPlace() throws Exception {
        // A signed-in install keeps its preferences; a fresh one wipes them on the way to the intro.
        SecurityUtils.getSecurePrefs(app).edit().putString("bulvrd4", "key").apply();
        // geo:0,0 with a q= query: the place name is geocoded, and the coordinates found replace
        // the zeros.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Tivoli+Gardens"));
        Robolectric.buildActivity(LaunchActivity.class, link).setup();
        // 15 s allows for the geocoding round trip before LaunchActivity moves on.
        assertNotNull(Screens.awaitNextStarted(15000));
        assertEquals(55.6737, Prefs.getDouble("nav_dest_lat", 0), 1e-9);
        assertEquals(12.5681, Prefs.getDouble("nav_dest_lon", 0), 1e-9);
    }

    @Test
    public void networkDataStoresTheCountryOfTheLine() throws Exception {
        // getNetworkData returns before the answer arrives, so net_country is polled until it is
        // written.
        Api.getNetworkData(app);
        await(() -> Prefs.getString("net_country", null) != null);
        assertEquals("Netherlands", Prefs.getString("net_country", null));
    }

    @Test
    public void trafficAlertsAreTheOnesInsideTheBox() throws Exception {
        // The alert UUIDs are kept in answer order, so the list comparison below also checks their
        // order.
        Response<String> answer = call(done -> NetApi.fetchSpatialData(app, at(52.37, 4.89), done));
        List<String> uuids = new ArrayList<>();
        for (Alert alert : gson.fromJson(answer.getResult(), IngestResponse.class).alerts) {
            uuids.add(alert.uuid);
        }
        // The box reaches 5 to 12 km out: Haarlem (17 km west) and Anaheim are never in it.
        assertEquals(Arrays.asList("5e1f0a2c-0001", "5e1f0a2c-0002", "5e1f0a2c-0003", "5e1f0a2c-0004"), uuids);
    }

    @Test
    public void marketsShowTheEtherTicker() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MarketsFragment()).commitNow();
        TextView price = host.findViewById(R.id.eth_price);
        // The '$' prefix marks the formatted ticker answer; before it arrives the text is
        // something else.
        await(() -> price.getText().toString().startsWith("$"));
        assertEquals("$455.12", price.getText().toString());
        assertEquals("2.57% / 24hr", ((TextView) host.findViewById(R.id.eth_change)).getText().toString());
    }

    @Test
    public void reverseGeocodingNamesTheNearestStreet() throws Exception {
        Location spot = at(52.3712, 4.8914);
        Response<String> street = call(done -> OsmApi.reverseQuery(app, spot, done));
        // The full-detail query names the nearest street.
        assertEquals("Kalverstraat", gson.fromJson(street.getResult(), NominatimResponse.class).address.road);
        // The fallback asks at zoom 16: major streets only.
        Response<String> major = call(done -> OsmApi.reverseQueryFallback(app, spot, done));
        assertEquals("Rokin", gson.fromJson(major.getResult(), NominatimResponse.class).address.road);
    }

    @Test
    public void walletAssetsAreTheOwnersNewestFirst() throws Exception {
        String owner = "0xa11ce00000000000000000000000000000000001";
        // Every asset must belong to the asked owner, and the token ids keep response order: 12
        // before 7, newest first.
        Response<String> answer = call(done -> OpenSeaApi.fetchWalletAssets(app, owner, done));
        List<String> tokens = new ArrayList<>();
        for (Asset asset : gson.fromJson(answer.getResult(), OpenSeaResponse.class).assets) {
            assertEquals(owner, asset.owner.address);
            tokens.add(asset.tokenId);
        }
        assertEquals(Arrays.asList("12", "7"), tokens);
    }

    @Test
    public void weatherIsTheNearestStationsInCelsius() throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        // helper is WeatherApi's configured client, so its metric units apply; success and failure
        // both land in out so the wait ends either way.
        new WeatherApi().helper.getCurrentWeatherByGeoCoordinates(51.65, 5.04, new OpenWeatherMapHelper.CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                out.set(currentWeather);
            }

            @Override
            public void onFailure(Throwable throwable) {
                out.set(throwable);
            }
        });
        await(() -> out.get() != null);
        // Kaatsheuvel's 285.35 K, in the metric units WeatherApi asks for
        assertEquals(12.2, ((CurrentWeather) out.get()).getMain().getTemp(), 1e-9);
    }

    @Test
    public void routeRunsBetweenTheTwoPoints() throws Exception {
        // The destination goes in only through these prefs; the call itself passes just the
        // origin.
        Prefs.putDouble("nav_dest_lat", 51.6497);
        Prefs.putDouble("nav_dest_lon", 5.0437);
        AtomicReference<Object> out = new AtomicReference<>();
        LocationApi.fetchNav(app, null, at(52.37, 4.89), false, new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, retrofit2.Response<DirectionsResponse> response) {
                // A non-2xx answer stores its status code instead of a body, which makes the cast
                // below fail.
                out.set(response.isSuccessful() ? response.body() : response.code());
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                out.set(t);
            }
        });
        await(() -> out.get() != null);
        DirectionsRoute route = ((DirectionsResponse) out.get()).routes().get(0);
        float[] metres = new float[1];
        Location.distanceBetween(52.37, 4.89, 51.6497, 5.0437, metres);
        // The route's distance must be within 1% of the straight-line distance between the two
        // points.
        assertEquals(metres[0], route.distance(), metres[0] * 0.01);
        // The second step's manoeuvre must sit at the destination's longitude.
        assertEquals(5.0437, route.legs().get(0).steps().get(1).maneuver().location().longitude(), 1e-6);
    }

    @Test
    public void imagesComeInTheAskedSize() throws Exception {
        // The report preview's map (ReportDetailsActivity hands it to the viewer) and a street view.
        assertEquals(700 / 250.0, shownRatio("https://api.mapbox.com/styles/v1/exampleuser/cjihyvqqw17532rmh0k4x03u1/static/4.89,52.37,16,0,60/700x250@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN"), 0.02);
        // size=800x800 asks for a square, so the ratio is 1.
        assertEquals(1.0, shownRatio("https://maps.googleapis.com/maps/api/streetview?size=800x800&location=52.37,4.89&fov=120&heading=235&pitch=10"), 0.02);
        // The keycard screen's animation
        Activity keycard = Robolectric.buildActivity(KeycardInitActivity.class).setup().visible().get();
        ImageView gif = keycard.findViewById(R.id.videoView);
        // The animation counts as loaded once Glide sets a GifDrawable on the view.
        await(() -> gif.getDrawable() instanceof GifDrawable);
    }

    private double shownRatio(String url) throws InterruptedException {
        Intent intent = new Intent(app, ImageViewerActivity.class).putExtra("url", url);
        // visible() attaches the viewer to a window so the image loaded from the url extra is set
        // on image_viewer.
        ImageView view = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().visible().get().findViewById(R.id.image_viewer);
        await(() -> view.getDrawable() != null);
        return ratio(view.getDrawable());
    }

    private static double ratio(Drawable drawable) {
        // Width over height in double arithmetic; for example, a 1400x500 drawable gives 2.8.
        return drawable.getIntrinsicWidth() / (double) drawable.getIntrinsicHeight();
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** Makes an Ion request through the app's call and returns its answer, failing on an error. */
    private static <T> T call(Consumer<FutureCallback<T>> request) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // Ion passes either an exception or a result, and storing whichever is non-null sets out
        // in both cases; if both are null, the wait times out.
        request.accept((e, result) -> out.set(e != null ? e : result));
        await(() -> out.get() != null);
        // An error fails the test with the exception as its message.
        if (out.get() instanceof Exception) {
            throw new AssertionError(out.get());
        }
        // The cast is unchecked, so a wrong T shows up only where the caller uses the result.
        @SuppressWarnings("unchecked")
        T result = (T) out.get();
        return result;
    }

    /** Runs the main looper (where the callbacks land) until done, or 15 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms and idles the main looper each time so posted callbacks run; the final
        // check after the loop lets a late success still pass.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
