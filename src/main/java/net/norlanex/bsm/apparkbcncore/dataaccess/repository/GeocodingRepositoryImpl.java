/*
 * Runs Android Geocoder lookups on a JobExecutor and delivers results through a Handler, so the
 * blocking geocoder calls stay off the caller's thread and callbacks run on the handler's thread.
 * A reverse lookup asks for one address and maps it. A forward lookup by name asks for up to five
 * results inside a bounding box that is read from string resources at construction. Both lookups
 * map results with GoogleGeocodingMapper and turn an IOException into a RestResponseErrorTO before
 * posting onFailure: a timeout becomes 408 and any other error becomes 500.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import java.util.ArrayList;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.dataaccess.executor.JobExecutor;
import net.norlanex.bsm.apparkbcncore.dataaccess.mapper.GoogleGeocodingMapper;
import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.domain.repository.GeocodingRepository;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.apparkbcncore.model.to.RestResponseErrorTO;

public class GeocodingRepositoryImpl implements GeocodingRepository {

    private final static String TAG = LogHelper.makeLogTag(GeocodingRepositoryImpl.class);

    private static final String ERROR_MESSAGE_UNKNOWN = "Unknown";
    private static final String ERROR_MESSAGE_TIMEOUT = "Timeout";

    //only retrieve the first address returned by Google
    private static final int MAX_LOCATION_SEARCH_RESULTS = 1;
    /**
     * Upper limit on candidates returned for a name search.
     */
    private static final int MAX_NAME_SEARCH_RESULTS = 5;

    private final Geocoder mGeocoder;
    private final JobExecutor mExecutorService;
    private final Handler mPostExecutionHandler;
    private final GoogleGeocodingMapper mMapper;
    /**
     * Corners of the search box passed to getFromLocationName, parsed once at construction.
     */
    private final LatLng mLowerLeftBound;
    private final LatLng mUpperRightBound;

    public GeocodingRepositoryImpl(Context context, Geocoder geocoder,
                                   GoogleGeocodingMapper mapper,
                                   JobExecutor executorService,
                                   Handler postExecutionHandler) {
        mGeocoder = geocoder;
        mExecutorService = executorService;
        mPostExecutionHandler = postExecutionHandler;

        // The four resource strings must hold decimal numbers, because Double.parseDouble throws
        // NumberFormatException otherwise and construction fails.
        mLowerLeftBound = new LatLng(Double.parseDouble(context.getString(R.string.geocoder_lower_left_lat)),
                Double.parseDouble(context.getString(R.string.geocoder_lower_left_lng)));
        mUpperRightBound = new LatLng(Double.parseDouble(context.getString(R.string.geocoder_upper_right_lat)),
                Double.parseDouble(context.getString(R.string.geocoder_upper_right_lng)));

        mMapper = mapper;
    }

    /**
     * Maps a SocketTimeoutException to 408 "Timeout" and any other IOException to 500 "Unknown".
     */
    private RestResponseErrorTO generateErrorTO(IOException ex) {
        RestResponseErrorTO error;

        if (ex instanceof SocketTimeoutException) {
            error = new RestResponseErrorTO(ERROR_MESSAGE_TIMEOUT, "RestRequestTimeout", 408);
        } else {
            error = new RestResponseErrorTO(ERROR_MESSAGE_UNKNOWN, "RestRequestError", 500);
        }

        return error;
    }

    @Override
    public void getAddressFromLocation(@NonNull final double lat, @NonNull final double lng,
                                       @NonNull final Callback<GeocodingSearchItemTO> callback) {
        // The lookup runs on the executor, and every outcome, whether a hit, an empty result or a
        // failure, reaches the callback only through mPostExecutionHandler.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Address> addressList = mGeocoder.getFromLocation(lat, lng, MAX_LOCATION_SEARCH_RESULTS);
                    // A null or empty result counts as a success with a null item, not as a
                    // failure.
                    if (addressList != null && addressList.size() > 0) {
                        mPostExecutionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first address is mapped.
                                callback.onSuccess(mMapper.transform(addressList.get(0)));
                            }
                        });
                    } else {
                        mPostExecutionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(null);
                            }
                        });
                    }
                } catch (final IOException e) {
                    LogHelper.e(TAG, "Couldn't get location addresses from " + lat + " " + lng, e);

                    // The error is built on the worker thread, so the posted runnable only
                    // delivers it.
                    final RestResponseErrorTO errorTO = generateErrorTO(e);
                    mPostExecutionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(errorTO);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getAddressOptions(final String query, final Callback<List<GeocodingSearchItemTO>> callback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bounding box is passed as lower-left latitude and longitude, then
                    // upper-right latitude and longitude.
                    final List<Address> addressList = mGeocoder.getFromLocationName(query, MAX_NAME_SEARCH_RESULTS,
                            mLowerLeftBound.latitude, mLowerLeftBound.longitude,
                            mUpperRightBound.latitude, mUpperRightBound.longitude);
                    mPostExecutionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null list from the geocoder is replaced by an empty one, so the
                            // callback receives an empty list rather than null.
                            callback.onSuccess(mMapper.transform(addressList != null ? addressList : new ArrayList<Address>()));
                        }
                    });
                } catch (final IOException e) {
                    LogHelper.e(TAG, "Couldn't get location addresses from " + query, e);

                    // Uses the same error mapping as the reverse lookup: 408 for a timeout, 500
                    // for anything else.
                    final RestResponseErrorTO errorTO = generateErrorTO(e);
                    mPostExecutionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(errorTO);
                        }
                    });
                }
            }
        });
    }
}
