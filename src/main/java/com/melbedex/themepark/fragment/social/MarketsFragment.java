/*
 * Shows market prices in six text views. After the layout is inflated and its views bound, it
 * requests one ticker from a public JSON endpoint through Ion, parses the reply into
 * TickerResponse, and writes the USD price and 24-hour change into the first pair of views. The
 * second pair gets fixed placeholder text at once. The request is asynchronous, so the
 * placeholders appear before the fetched values.
 */
package com.melbedex.themepark.fragment.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.MainApp;
import com.melbedex.themepark.R;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.model.crypto.TickerResponse;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class MarketsFragment extends BaseFragment {


    private View view;

    /**
     * Filled by ButterKnife.bind in onCreateView, so these are null before that call and after
     * unbinding.
     */
    @BindView(R.id.eth_price) TextView ethPrice;
    @BindView(R.id.eth_change) TextView ethChange;
    @BindView(R.id.blvd_price) TextView blvdPrice;
    @BindView(R.id.blvd_change) TextView blvdChange;
    @BindView(R.id.iota_price) TextView iotaPrice;
    @BindView(R.id.iota_change) TextView iotaChange;

    public static MarketsFragment newInstance() {
        return new MarketsFragment();
    }

    public MarketsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_markets, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

            // The views are bound by now, since onViewCreated runs after onCreateView returns. The
            // application context keeps the pending request from holding this fragment's activity.
            Ion.with(MainApp.getAppContext())
                    .load("https://api.coinmarketcap.com/v2/ticker/1027/")
                    .as(new TypeToken<TickerResponse>(){})
                    .setCallback(new FutureCallback<TickerResponse>() {
                        @Override
                        public void onCompleted(Exception e, TickerResponse coin) {
                            // A network or parse failure arrives as e, and the price views then
                            // keep their layout text. For example, a price of 2500.5 and a change
                            // of -1.2 show as "$2500.5" and "-1.2% / 24hr".
                            if (e == null) {
                                // let the ui know
                                ethPrice.setText("$" + coin.data.quotes.uSD.price);
                                ethChange.setText(coin.data.quotes.uSD.percentChange24h + "% / 24hr");
                            }

                        }
                    });

            blvdPrice.setText("$Coming Soon");
            blvdChange.setText("Check back post token launch!");


    }

    @Override
    public void onResume() {
        super.onResume();

        }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
