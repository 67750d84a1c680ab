/*
 * Shows an account's phone contacts as a paged list fetched over HTTP, and can place a call to a
 * tapped contact. onAttach builds the adapter; onViewCreated wires the views, restores the saved
 * JSON body and page number, then fetches, re-fetches from page 1, or re-parses the saved body.
 * loadContacts builds the page URL and runs the GET, and its callback hands the body to
 * parseResponse, which replaces or appends items and updates totalCount. Scrolling to the end
 * loads the next page, while swipe-to-refresh and the retry button restart from page 1. The fields
 * page, contacts, totalCount and requestRunning are shared by these paths.
 */
package app.contacts;

import app.ui.binding.AccountContactsBinding;

import alarms.ConfirmDialog;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.util.FileUtils;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccContact;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.util.ViewUtils;

/**
 * this is a Fragment object that shows the contacts of an account
 */
public final class ContactosCuentaFragment extends Fragment {
    private final String tag = ContactosCuentaFragment.class.getSimpleName();
    private final String responseKey = "REST_RESPONSE";
    private final String pageKey = "CURRENT_PAGE";
    /**
     * Used both as the limit sent to the server and, in parseResponse, to decide whether another
     * page may follow.
     */
    private static final int PAGE_SIZE = 25;
    private AccountContactsBinding binding;
    private int page;
    private String accountId;
    private ZoneAdapter adapter;
    private ArrayList<AwccContact> contacts;
    /**
     * Not a server total: parseResponse sets it to the loaded count, plus one when the last page
     * was full, so contacts.size() < totalCount means another page should be tried.
     */
    private long totalCount;
    private SwipeRefreshLayout swipeContainer;
    private ListView listContactos;
    private RelativeLayout loading, reintentarLayout;
    private AppCompatButton reintentarButton;
    /**
     * Holds the most recent successful JSON body, which is only the last page fetched; it is saved
     * across recreation.
     */
    private String response;
    /**
     * Keeps scroll-triggered loads from starting while a request is still in flight.
     */
    private boolean requestRunning;

    /**
     * An empty response tells onViewCreated that nothing has been fetched yet, and paging starts
     * at 1.
     */
    public ContactosCuentaFragment() {
        contacts = new ArrayList<>();
        response = "";
        page = 1;
    }

    /**
     * this method initializes the views from the binding
     */
    private void initViews() {
        swipeContainer = binding.swipeRefresh;
        reintentarLayout = binding.retryLayout;
        reintentarButton = binding.retryButton;

        listContactos = binding.contactsList;
        loading = binding.getRoot().findViewById(R.id.loading);
        ViewUtils.hide(loading);

        reintentarButton.setOnClickListener(view -> {
            reloadContacts();
        });
        binding.btnCerrar.setOnClickListener(view -> {
            getParentFragmentManager().popBackStack();
        });
    }

    /**
     * this method restores the state from the bundle
     *
     * @param savedInstanceState the bundle
     */
    private void restoreState(Bundle savedInstanceState) {
        // Null on first creation; a missing key leaves the constructor default in place.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(responseKey)) {
                response = savedInstanceState.getString(responseKey);
            }
            if (savedInstanceState.containsKey(pageKey)) {
                page = savedInstanceState.getInt(pageKey);
            }
        }
    }

    /**
     * this method initializes the Swipe to Refresh object
     */
    private void setupSwipeRefresh() {
        // set up the refresh listener
        swipeContainer.setOnRefreshListener(this::reloadContacts);
        swipeContainer.setColorSchemeResources(R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);
    }

    /**
     * this method resets the list
     */
    private void reloadContacts() {
        // Does nothing when the fragment is not attached, because the adapter is only built in
        // onAttach.
        if (getContext() == null) {
            return;
        }
        page = 1;
        totalCount = 0;
        // Empties both the fragment's list and the adapter before fetching, so the page-1 branch
        // of parseResponse starts from nothing.
        contacts = new ArrayList<>();
        adapter.setItems(contacts);
        loadContacts();
    }

    /**
     * this method sets up the contacts list
     */
    private void setupList() {
        listContactos.setAdapter(adapter);
        listContactos.setDividerHeight(0);
        listContactos.setOnItemClickListener((adapterView, view, i, l) -> showCallDialog(i));
        listContactos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible; for example, with 25 items, first visible 18
                // and 7 visible, 18 + 7 = 25. An empty list also matches (0 + 0 = 0), but then 0 <
                // 0 fails below and nothing loads.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!swipeContainer.isRefreshing() && !requestRunning) {
                        // Example: page 1 returned 25 items, so totalCount is 26 and 25 < 26 loads
                        // page 2; if page 2 returns 10, totalCount becomes 35 and loading stops.
                        if (contacts.size() < totalCount) {
                            // Incremented before the request; the failure path in loadContacts'
                            // callback decrements it back.
                            page++;
                            loadContacts();
                        }
                    }
                }
            }
        });
    }

    /**
     * this method is triggered when the list is clicked
     *
     * @param position position in the list
     */
    public void showCallDialog(int position) {
        // position indexes contacts, which stays in the same order as the adapter items because
        // parseResponse fills both from the same sorted result.
        ConfirmDialog dialog = new ConfirmDialog(requireActivity(), null,
                getString(R.string.alert_call_contact, contacts.get(position).getTelefono()),
                true, getString(R.string.call),
                o -> {
                    // The call goes ahead only when the dialog callback's value is true.
                    if ((boolean) o) {
                        try {
                            Context context = getContext();
                            if (context == null) {
                                return;
                            }
                            // Without the CALL_PHONE permission the confirmed tap does nothing; no
                            // permission is requested here.
                            if (ContextCompat.checkSelfPermission(context,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_CALL);

                            intent.setData(Uri.parse("tel:" + contacts.get(position).getTelefono()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Thrown by startActivity when no app handles ACTION_CALL.
                            Log.e("Calling a Phone Number", "Call failed", e);
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only the last page's body is saved, so onViewCreated also needs the page number to know
        // whether that body can be reused.
        bundle.putString(responseKey, response);
        bundle.putInt(pageKey, page);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads the binding that onCreateView created.
        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("ID_CUENTA");
            binding.labelAccount.setText(bundle.getString("NOMBRE_CUENTA"));
            binding.textTitle.setText(bundle.getString("TITLE"));
        }

        setupList();
        // Restored after setupList but before the load decision below, which depends on response
        // and page.
        restoreState(savedInstanceState);
        setupSwipeRefresh();
        // A restored first-page JSON body is parsed again instead of fetched. Later pages are
        // fetched again from page 1.
        if (response.equals("")) {
            loadContacts();
        } else if (page > 1) {
            // The saved body holds only the last page, so pages 1 to n cannot be rebuilt from it
            // and loading restarts at page 1.
            reloadContacts();
        } else {
            // With page equal to 1, parseResponse replaces the adapter items with the saved
            // contacts.
            parseResponse(response);
        }
    }

    /**
     * this method loads the list from the server
     */
    public void loadContacts() {
        ViewUtils.hide(reintentarLayout);
        // Cleared first thing in the callback, even when the fragment has since been detached.
        requestRunning = true;

        // Posted to the layout's message queue instead of called directly, so the spinner is set
        // from a later pass rather than from inside this call.
        swipeContainer.post(() -> swipeContainer.setRefreshing(true));

        String server = String.valueOf(RenvaTroApplication.Companion.getAppServerData().getPort());
        String ipserver = RenvaTroApplication.Companion.getAppServerData().getIp();

        // Example: page 3 gives start=(3-1)*25=50 and limit=25; sort asks for ascending tel_norden
        // as URL-encoded JSON.
        String url = ipserver + ":" + server + "/Rest/Cuenta/" + accountId + "/Telefono?page=" + page + "&start=" + (page - 1) * PAGE_SIZE + "&limit=" + PAGE_SIZE + "&sort=" +
                Uri.encode("[{\"property\":\"tel_norden\",\"direction\":\"ASC\"}]");

        String lastAccess = "";
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        Calendar dt = Calendar.getInstance();
        lastAccess = fmt.format(dt.getTime());
        lastAccess = (lastAccess != null) ? Uri.encode(lastAccess) : "";

        dt.add(Calendar.MONTH, -24);
        fmt = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        String fechaCond1 = fmt.format(dt.getTime());

        url += FileUtils.getCacheBusterParam(false);
        String username = RenvaTroApplication.Companion.getAppConfig().getUsername();
        HttpGetRequest hgtr = new HttpGetRequest(url, username, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String response) {
                // Cleared before the activity check so a later scroll can start a new request.
                requestRunning = false;
                // A detached fragment touches no views.
                if (getActivity() == null) {
                    return;
                }
                ViewUtils.hide(loading);

                if (isSuccess) {
                    // Qualified because the callback parameter with the same name shadows the
                    // field.
                    ContactosCuentaFragment.this.response = response;
                    parseResponse(response);
                } else {
                    // Undoes the increment from onScroll so the next scroll asks for the same page
                    // again; page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    swipeContainer.setRefreshing(false);
                    // The retry button calls reloadContacts, which restarts from page 1.
                    reintentarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        hgtr.execute();
    }

    /**
     * this method sets up the adapter that shows the results from the server
     *
     * @param resultstr the result passed into the adapter
     */
    public void parseResponse(String resultstr) {
        try {
            Type contactsListType = new ContactListTypeToken().getType();

            ArrayList<AwccContact> result = new Gson().fromJson(resultstr, contactsListType);
            // Orders each page by the reverse of AwccContact's natural ordering; appended pages
            // are sorted only within themselves, not across pages.
            Collections.sort(result, Collections.reverseOrder());

            // Page 1 replaces the content; later pages append to both the adapter and contacts in
            // the same order, so list positions keep matching.
            if (page == 1) {
                adapter.setItems(result);
                // contacts gets its own copy of the parsed list.
                contacts = new ArrayList<>(result);
            } else {
                for (AwccContact item : result) {
                    adapter.addItem(item);
                }
                contacts.addAll(result);
            }
            // A full page may be followed by another one; a shorter page is the last.
            totalCount = contacts.size() + (result.size() == PAGE_SIZE ? 1 : 0);
            // Example: 25 items on page 1 give totalCount 26, which allows a next page; 10 more
            // items on page 2 give 35, which equals the size and stops paging.
            swipeContainer.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            page--;
            swipeContainer.setRefreshing(false);
            reintentarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built with the current contacts list before any views exist, so setupList
        // can install it.
        adapter = new ZoneAdapter(context, contacts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreate");

        // The binding is kept in a field for initViews and onViewCreated.
        binding = AccountContactsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
