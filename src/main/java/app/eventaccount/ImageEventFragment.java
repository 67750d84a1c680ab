/*
 * Shows a list of image events for one account, fetched as JSON from the app server, and shows a
 * chosen event's JPEG in place of the list. onViewCreated wires the views, reads the account id
 * and labels from the arguments, builds the list adapter, and then either fetches or restores the
 * list. The first load, swipe-to-refresh and retry all go through fetchImages, and a successful
 * response ends in parseResponse. The events field is the list shared by the adapter, the
 * item-click handler and state saving, so each new list is passed straight to the adapter.
 * restResponse records whether data is already held, and an empty value forces a fresh fetch.
 */
package app.eventaccount;

import app.ui.binding.AccountEventImageFragmentBinding;
import app.util.FileUtils;
import app.util.ImageDownloadTask;
import app.http.HttpGetRequest;
import app.http.ResultCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccImagenEvento;
import com.renvatro.android.smartpanicsNG.domain.awcc.ImageEventsResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.util.ViewUtils;

public final class ImageEventFragment extends Fragment {

    /**
     * Holds the simple class name, which onCreateView uses as its log tag.
     */
    private final String logTag;
    private String accountId;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout reintentarLayout;
    private AppCompatButton reintentarButton;
    private ListView listView;
    private EventAccountAdapter adapter;
    private ImageView imageView;
    /**
     * Rows shown by the list; item clicks index into it by position, so it must be the same list
     * last handed to the adapter.
     */
    private List<AwccImagenEvento> events;
    private boolean isLoading;
    private AccountEventImageFragmentBinding binding;
    /**
     * Bundle key under which onSaveInstanceState stores the events list as JSON.
     */
    private final String restResponseKey = "REST_RESPONSE";
    /**
     * Empty means nothing is held yet, and restoreData then fetches from the server. It is set to
     * the raw server response on a successful fetch, to the saved JSON on restore, and cleared
     * when parsing fails.
     */
    private String restResponse = "";

    /**
     * The list starts empty so the adapter and state saving have a non-null list before the first
     * response arrives.
     */
    public ImageEventFragment() {
        String className = ImageEventFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(className, "ImagenEventoCuentaFragment::class.java.simpleName");
        logTag = className;
        events = new ArrayList();
    }

    /**
     * Caches the views from the binding and hooks up the close and retry buttons; it must run
     * first in onViewCreated because every later step reads these fields. Each Intrinsics throw
     * call raises an exception, so a missing view stops here instead of carrying on with null. The
     * loading overlay is hidden straight away.
     */
    private final void bindViews() {
        binding.btnCerrar.setOnClickListener(v -> onImageViewClick(this, v));
        ImageView imageView2 = binding.imageView;
        Intrinsics.checkNotNullExpressionValue(imageView2, "binding.imageView");
        imageView = imageView2;
        SwipeRefreshLayout swipeRefreshLayout = binding.swipeContainer;
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "binding.swipeContainer");
        swipeContainer = swipeRefreshLayout;
        // The retry and loading views are looked up by id from the root rather than through
        // binding fields.
        View findViewById = binding.getRoot().findViewById(R.id.layoutReintentar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "binding.root.findViewById(R.id.layoutReintentar)");
        reintentarLayout = (RelativeLayout) findViewById;
        View findViewById2 = binding.getRoot().findViewById(R.id.buttonReintentar);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "binding.root.findViewById(R.id.buttonReintentar)");
        AppCompatButton appCompatButton = (AppCompatButton) findViewById2;
        reintentarButton = appCompatButton;
        if (appCompatButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
            appCompatButton = null;
        }
        appCompatButton.setOnClickListener(v -> onRetryClick(this, v));
        ListView listView2 = binding.list;
        Intrinsics.checkNotNullExpressionValue(listView2, "binding.list");
        listView = listView2;
        View findViewById3 = binding.getRoot().findViewById(R.id.loading);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "binding.root.findViewById(R.id.loading)");
        RelativeLayout relativeLayout = (RelativeLayout) findViewById3;
        loadingLayout = relativeLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            relativeLayout = null;
        }
        ViewUtils.hide(relativeLayout);
    }

    // Closes the shown image and returns to the list, or leaves the screen when no image is shown
    private static final void onImageViewClick(ImageEventFragment imageEventFragment, View v) {
        Intrinsics.checkNotNullParameter(imageEventFragment, "imageEventFragment");
        ImageView imageView2 = imageEventFragment.imageView;
        SwipeRefreshLayout swipeRefreshLayout = null;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            imageView2 = null;
        }
        // isShown is true only when the image view and all of its ancestors are visible.
        if (imageView2.isShown()) {
            ImageView imageView3 = imageEventFragment.imageView;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                imageView3 = null;
            }
            imageView3.setVisibility(View.GONE);
            SwipeRefreshLayout swipeRefreshLayout2 = imageEventFragment.swipeContainer;
            if (swipeRefreshLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            } else {
                swipeRefreshLayout = swipeRefreshLayout2;
            }
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        // With no image open, the close button pops this fragment off the parent manager's back
        // stack.
        imageEventFragment.getParentFragmentManager().popBackStack();
    }

    /**
     * Retry runs the same fetch as the first load; fetchImages hides the retry layout again before
     * it sends the request.
     */
    private static final void onRetryClick(ImageEventFragment imageEventFragment, View v) {
        Intrinsics.checkNotNullParameter(imageEventFragment, "imageEventFragment");
        imageEventFragment.fetchImages();
    }

    /**
     * Posted from fetchImages, so the spinner is turned on from the UI thread's queue rather than
     * during the fetch call itself.
     */
    private static final void showRefreshing(ImageEventFragment imageEventFragment) {
        Intrinsics.checkNotNullParameter(imageEventFragment, "imageEventFragment");
        SwipeRefreshLayout swipeRefreshLayout = imageEventFragment.swipeContainer;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Without arguments, accountId stays null and string concatenation writes the word null into
     * the search URL, while the labels keep their layout text.
     */
    private final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountId = arguments.getString("ID_CUENTA");
            binding.labelAccount.setText(arguments.getString("NOMBRE_CUENTA"));
            binding.textTitle.setText(arguments.getString("TITLE"));
        }
    }

    /**
     * Replaces the list with a new empty one and gives it to the adapter before fetching, so the
     * old rows disappear while the spinner runs. A save made during the fetch stores an empty
     * list.
     */
    private final void refreshList() {
        events = new ArrayList();
        EventAccountAdapter eventAccountAdapter = adapter;
        if (eventAccountAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            eventAccountAdapter = null;
        }
        eventAccountAdapter.setEvents(events);
        fetchImages();
    }

    /**
     * Creates the adapter only when a context is attached; restoreData and parseResponse read the
     * adapter field and throw if this step was skipped. Dividers are set to zero height.
     */
    private final void setupListView() {
        Context context = getContext();
        if (context != null) {
            adapter = new EventAccountAdapter(context, events);
            ListView listView2 = listView;
            EventAccountAdapter eventAccountAdapter = null;
            if (listView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listView");
                listView2 = null;
            }
            EventAccountAdapter eventAccountAdapter2 = adapter;
            if (eventAccountAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            } else {
                eventAccountAdapter = eventAccountAdapter2;
            }
            listView2.setAdapter(eventAccountAdapter);
            ListView listView3 = listView;
            if (listView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listView");
                listView3 = null;
            }
            listView3.setDividerHeight(0);
            ListView listView4 = listView;
            if (listView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listView");
                listView4 = null;
            }
            listView4.setOnItemClickListener((parent, view, position, id) -> onListItemClick(this, parent, view, position, id));
        }
    }

    private static final void onListItemClick(
        ImageEventFragment imageEventFragment,
        AdapterView<?> adapterView,
        View view,
        int position,
        long id
    ) {
        Intrinsics.checkNotNullParameter(imageEventFragment, "imageEventFragment");
        // position indexes events directly, so a click picks the matching row only while events is
        // the list given to the adapter.
        AwccImagenEvento evento = imageEventFragment.events.get(position);
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String port = String.valueOf(companion.getAppServerData().getPort());
        // Builds the download URL from the server host and port, with the folder and file name
        // percent-encoded. For example, folder cam1 and file a7 give Path=video%5Ccam1 and
        // filename=a7.jpg. The user token is appended as-is after Oauth_Token=.
        String sb = companion.getAppServerData().getHost() +
            ":" +
            port +
            "/rest/upload/get?search=RenvatroMiscFile&download=false&Path=" +
            Uri.encode("video\\" + evento.getCarpeta()) +
            "&mimetype=image%2Fjpeg&filename=" +
            Uri.encode(evento.getArchivo() + ".jpg") +
            "&Oauth_Token=";
        // The token is appended only to the requested URL, not to the logged one
        Log.d("Image URL", sb);
        // The download runs as a task whose callback receives the bitmap, or null, and
        // onImageLoaded handles both cases.
        new ImageDownloadTask(bitmap -> onImageLoaded(imageEventFragment, bitmap))
            .execute(sb + companion.getContext().getAwccUserToken());
    }

    /**
     * A decoded bitmap replaces the list with the full image, and the close button later reverses
     * this. A null bitmap only shows the connection-error toast, and not even that once the
     * fragment has no context.
     */
    private static final void onImageLoaded(ImageEventFragment imageEventFragment, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(imageEventFragment, "imageEventFragment");
        if (bitmap != null) {
            ImageView imageView2 = imageEventFragment.imageView;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                imageView2 = null;
            }
            imageView2.setImageBitmap(bitmap);
            SwipeRefreshLayout swipeRefreshLayout2 = imageEventFragment.swipeContainer;
            if (swipeRefreshLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                swipeRefreshLayout2 = null;
            }
            swipeRefreshLayout2.setVisibility(View.GONE);
            ImageView imageView3 = imageEventFragment.imageView;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                imageView3 = null;
            }
            imageView3.setVisibility(View.VISIBLE);
            return;
        }
        Context context = imageEventFragment.getContext();
        if (context != null) {
            Toast.makeText(context, imageEventFragment.getResources().getString(R.string.connection_error_android), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the saved JSON into restResponse only when the key exists; checkNotNull throws if the
     * key is present with a null value. It must run before restoreData, which tests restResponse.
     */
    private final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(restResponseKey)) {
            String string = savedInstanceState.getString(restResponseKey);
            Intrinsics.checkNotNull(string);
            restResponse = string;
        }
    }

    /**
     * Pulling down calls refreshList through onRefresh, and the four colours cycle in the spinner.
     */
    private final void setupSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = swipeContainer;
        SwipeRefreshLayout swipeRefreshLayout2 = null;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh(this));
        SwipeRefreshLayout swipeRefreshLayout3 = swipeContainer;
        if (swipeRefreshLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        } else {
            swipeRefreshLayout2 = swipeRefreshLayout3;
        }
        swipeRefreshLayout2.setColorSchemeResources(
            R.color.darkGrayRenvaTro,
            R.color.grayRenvaTro,
            R.color.darkGrayRenvaTro,
            R.color.black
        );
    }

    private static final void onRefresh(ImageEventFragment imageEventFragment) {
        Intrinsics.checkNotNullParameter(imageEventFragment, "imageEventFragment");
        imageEventFragment.refreshList();
    }

    // Loads from the server unless a saved response is available
    private final void restoreData(Bundle savedInstanceState) {
        // An empty restResponse means there is nothing to reuse, so the list is loaded from the
        // server and parseResponse will fill the adapter.
        if (Intrinsics.areEqual(restResponse, "")) {
            fetchImages();
            return;
        }
        // The saved string holds the events list written by onSaveInstanceState, so it is parsed
        // as a list and not as a server result. If there is no bundle but restResponse is already
        // set, as when this fragment instance gets a new view, the current events are reused as
        // they are.
        if (savedInstanceState != null) {
            Type listType = new ImageListTypeToken().getType();
            Object restored = new Gson().fromJson(restResponse, listType);
            Intrinsics.checkNotNullExpressionValue(restored, "Gson().fromJson(restResponse, listType)");
            events = (List)restored;
        }
        EventAccountAdapter eventAccountAdapter = adapter;
        if (eventAccountAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            eventAccountAdapter = null;
        }
        eventAccountAdapter.setEvents(events);
    }

    /**
     * The order matters: views first, then the arguments that set accountId, then the adapter,
     * then saved state and the swipe listener, and only then the load or restore that depends on
     * all of them.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        bindViews();
        readArguments();
        setupListView();
        restoreState(bundle);
        setupSwipeRefresh();
        restoreData(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // Saves the current list rather than the raw response, so restoreData parses it with the
        // list type token.
        outState.putString(restResponseKey, new Gson().toJson(events));
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(logTag, "onCreate");
        // The binding is created here, before onViewCreated, which needs it for bindViews and
        // readArguments.
        binding = AccountEventImageFragmentBinding.inflate(inflater, container, false);
        RelativeLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Hides the retry layout, starts the spinner and requests the first page of image events for
     * accountId, asking for at most 50 rows from start 0. On success the callback goes to
     * parseResponse; on failure it shows a toast and the retry layout.
     */
    public final void fetchImages() {
        isLoading = true;
        RelativeLayout relativeLayout = reintentarLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
            relativeLayout = null;
        }
        relativeLayout.setVisibility(View.GONE);
        SwipeRefreshLayout swipeRefreshLayout = swipeContainer;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.post(() -> showRefreshing(this));

        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String str = String.valueOf(companion.getAppServerData().getPort());
        String personsUrlBase =
            companion.getAppServerData().getHost() +
            ":" +
            str +
            "/rest/search/AWCC_ImagenesDeEventos?cue_iid=" +
            accountId +
            "&page=1&start=0&limit=50";
        // A cache-buster parameter is appended to the search URL, and the config token is passed
        // to HttpGetRequest separately rather than placed in the URL.
        String urlAct = personsUrlBase + FileUtils.getCacheBusterParam(false);
        String token = companion.getAppConfig().getToken();
        new HttpGetRequest(urlAct, token, new ResultCallback() {
            @Override
            public void onResult(boolean successful, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A response that arrives after the fragment has left its activity is dropped, so
                // no views or toasts are touched.
                if (getActivity() == null) {
                    return;
                }
                if (loadingLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                RelativeLayout relativeLayout = loadingLayout;
                SwipeRefreshLayout swipeRefreshLayout2 = null;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    relativeLayout = null;
                }
                relativeLayout.setVisibility(View.GONE);
                // restResponse is set before parsing, and parseResponse resets it to empty if the
                // body cannot be read.
                if (successful) {
                    restResponse = response;
                    parseResponse(response);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    // The retry layout is shown only if bindViews has set it.
                    if (reintentarLayout != null) {
                        reintentarLayout.setVisibility(View.VISIBLE);
                    }
                    SwipeRefreshLayout swipeRefreshLayout = swipeContainer;
                    if (swipeRefreshLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    } else {
                        swipeRefreshLayout2 = swipeRefreshLayout;
                    }
                    swipeRefreshLayout2.setRefreshing(false);
                }
                isLoading = false;
            }
        }).execute();
    }

    /**
     * Reads the rows array of the server result into events, hands it to the adapter and stops the
     * spinner. Any failure, including a null result or null rows, lands in the catch. The catch
     * clears restResponse so a later restoreData fetches again, stops the spinner, and shows a
     * toast if an activity is attached.
     */
    public final void parseResponse(String result) {
        try {
            ImageEventsResult result2 = new Gson().fromJson(result, ImageEventsResult.class);
            List rows = result2.getRows();
            Intrinsics.checkNotNullExpressionValue(rows, "imagenesEventoResult.rows");
            events = rows;
            EventAccountAdapter eventAccountAdapter = adapter;
            if (eventAccountAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                eventAccountAdapter = null;
            }
            eventAccountAdapter.setEvents(events);
            SwipeRefreshLayout swipeRefreshLayout = swipeContainer;
            SwipeRefreshLayout swipeRefreshLayout2 = null;
            if (swipeRefreshLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            } else {
                swipeRefreshLayout2 = swipeRefreshLayout;
            }
            swipeRefreshLayout2.setRefreshing(false);
        } catch (Exception exception) {
            exception.printStackTrace();
            restResponse = "";
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Gson type for restoring the saved list of image events
    public static final class ImageListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<AwccImagenEvento>> {
        /**
         * Subclassing TypeToken lets Gson read the full ArrayList of events type from the generic
         * superclass.
         */
        ImageListTypeToken() {}
    }
}
