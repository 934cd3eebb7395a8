/*
 * Talks to a REST API through a Retrofit service and reports results to ApiCallback instances,
 * mostly on the Android main thread. login checks its input, logs in, fetches the account and
 * stores a new User credential. performRequests first renews the session when the token is invalid
 * or expired, then builds a chain of endpoint requests. Each endpoint has a RequestHandler in
 * requestHandlers that makes the call and keeps a one-day cache of GET answers, so
 * buildRequestChain only contacts the server for expired entries. Every subscription goes into one
 * CompositeDisposable, which clear() empties.
 */
package de.evneza.mymoeckel.rest;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.AuthToken;
import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.InitializingTypeAdapterFactory;
import de.evneza.mymoeckel.model.NewsFinder;
import de.evneza.mymoeckel.model.NewsItem;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.util.AppInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ApiRepositoryImpl implements ApiRepository {

    /**
     * Sent as the first argument of every service call. It is built once in the constructor from
     * the system http.agent value, followed by package name and version name in brackets; for
     * example, agent "X", package "p" and version "v" give "X [p/v]".
     */
    private final String userAgent;
    /**
     * Resolved while the instance is created, so AppController must already be set up. It holds
     * the current User credential, and every authenticated call reads its token from it.
     */
    private final CredentialsManager sessionManager = AppController.getInstance().getLoginManager();

    private ApiService apiService;

    /**
     * Every subscription started here is added to this container, so clear() can dispose of them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One handler per ApiEndpoint. buildRequestChain, wrapRequest and both login paths look
     * handlers up here, so any endpoint used in a request must have an entry from
     * createRequestHandlers.
     */
    private Map<ApiEndpoint, RequestHandler> requestHandlers;

    public ApiRepositoryImpl() {
        this.apiService = createApiService();
        this.requestHandlers = createRequestHandlers();

        // User Agent string
        AppController app = AppController.getInstance();
        userAgent = String.format("%s [%s/%s]",
                System.getProperty("http.agent"),
                AppInfo.getPackageName(app),
                AppInfo.getVersionName(app));
    }

    static {
        // Replaces the global RxJava error hook with a no-op. Errors that can no longer be
        // delivered, for example from a stream already disposed by clear(), are dropped instead of
        // going to RxJava's default handling.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
    }

    /**
     * Builds the Retrofit service on the shared OkHttp client. Gson gets a Date adapter plus the
     * initializing factory, and the Rx call adapter lets service methods return Flowable, which
     * every chain in this class composes.
     */
    private ApiService createApiService() {
        OkHttpClient okHttpClient = AppController.getInstance().getHttpClient();

        final InitializingTypeAdapterFactory initializingTypeAdapter = new InitializingTypeAdapterFactory();
        final GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapterFactory(initializingTypeAdapter);

        // The base URL can be overridden through a JVM system property; otherwise the built-in
        // default is used.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mymoeckel.api.url", "https://service.mobile-portal.example/api/v1/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build();

        return retrofit.create(ApiService.class);
    }

    /**
     * Calls reset on every registered handler, whatever endpoint it serves.
     */
    @Override
    public void cancelAll() {
        for (RequestHandler handler : requestHandlers.values()) {
            handler.reset();
        }
    }

    /**
     * Validation failures reach the callback synchronously on the caller's thread, before any
     * network work. On success the callback is invoked later on the main thread by
     * LoginSuccessConsumer.
     */
    @Override
    public void login(final String customerNumber, final String email, final String password, final ApiCallback<Acoustician> callback) {
        // Either identifier is enough: customerNumber "123" with an empty email passes, but both
        // empty fails.
        if (TextUtils.isEmpty(customerNumber) && TextUtils.isEmpty(email)) {
            // check customerNumber AND email are not empty
            callback.onError(RetrofitException.wrap(new IllegalArgumentException("customerNumber and email are empty! At least one of those has to be set.")));

        } else if (TextUtils.isEmpty(password)) {
            // check password is not empty
            callback.onError(RetrofitException.wrap(new IllegalArgumentException("password is empty!")));

        } else {
            // try to login; requests of the previous session are dropped with their answers
            cancelAll();
            clear();

            // Login and user fetch run on the io scheduler, and the flatMap result selector pairs
            // the token with the Acoustician it fetched. Results are observed on the computation
            // scheduler, so storing credentials stays off the main thread; the consumers switch to
            // the main thread themselves.
            disposables.add(apiService.login(userAgent, customerNumber, email, password)
                    .subscribeOn(Schedulers.io())
                    .flatMap(token -> {
                        Timber.d("flatMap: %s", Thread.currentThread().getName());
                        // The user request is authorized with the header from the fresh token, not
                        // with the stored credential.
                        String accessToken = token.getAuthorizationHeader();
                        return apiService.getUser(userAgent, accessToken);
                    }, (token, acoustician) -> {
                        Timber.d("BiFunction: %s", Thread.currentThread().getName());
                        return new Pair<>(token, acoustician);
                    })
                    .observeOn(Schedulers.computation())
                    .subscribe(new LoginSuccessConsumer(this, callback, customerNumber, password), new LoginErrorConsumer(callback)));
        }
    }

    /**
     * Raw consumer for the login error path. It makes onError run on the main thread even though
     * the chain observes on the computation scheduler.
     */
    private static class LoginErrorConsumer implements Consumer {
        private final ApiCallback callback;

        public LoginErrorConsumer(ApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void accept(Object o) {
            final Throwable exception = (Throwable) o;

            // Pass exception to registered callback
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {

                public void run() {
                    Timber.d("callback: %s", Thread.currentThread().getName());
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * Static nested class that holds the repository explicitly to reach its private handlers,
     * sessionManager and buildSession. customerNumber and password are kept because buildSession
     * stores them in the User.
     */
    private static class LoginSuccessConsumer implements Consumer {
        private final ApiRepositoryImpl repository;
        private final ApiCallback callback;
        private final String customerNumber;
        private final String password;

        LoginSuccessConsumer(ApiRepositoryImpl repository, ApiCallback callback, String customerNumber, String password) {
            this.repository = repository;
            this.callback = callback;
            this.customerNumber = customerNumber;
            this.password = password;
        }

        /**
         * Order matters: the acoustician is cached under GET_USER and the credential is added and
         * saved before the callback is scheduled, so code reacting to onSuccess already sees the
         * new session.
         */
        @Override
        public void accept(Object o) {
            Timber.d("observe: %s", Thread.currentThread().getName());
            // first is the AuthToken and second the Acoustician, as built by the result selector
            // in login.
            final Pair pair = (Pair)o;
            // Add acoustician to cache (has a life span of one day)
            repository.requestHandlers.get(ApiEndpoint.GET_USER).cache(pair.second, TimeUnit.DAYS.toMillis(1));

            // Build user with access token and store acoustician data
            User newCredential = repository.buildSession((AuthToken)pair.first, (Acoustician)pair.second, customerNumber, password);
            repository.sessionManager.addCredential(newCredential);
            // store user
            repository.sessionManager.saveCredentials();

            // Pass acoustician back to registered callback
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {

                public void run() {
                    Timber.d("callback: %s", Thread.currentThread().getName());
                    callback.onSuccess(pair.second);
                }
            });
        }
    }

    /**
     * Only completion matters here: SuccessConsumer calls onSuccess with null, and both callbacks
     * run on the main thread.
     */
    @Override
    public void requestPasswordReset(final String email, final ApiCallback<Void> callback) {
        if (TextUtils.isEmpty(email)) {
            // check email is not empty
            callback.onError(RetrofitException.wrap(new IllegalArgumentException("email is empty!")));

        } else {
            // request password reset
            disposables.add(apiService.resetPassword(userAgent, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SuccessConsumer.create(callback), ErrorConsumer.create(callback)));
        }
    }

    /**
     * Sends the token only when it is not empty, a user with a complete profile is logged in, and
     * the stored user lacks this exact token marked as sent.
     */
    @Override
    public void sendPushToken(final String fcmToken) {
        if (TextUtils.isEmpty(fcmToken)) {
            // FCM token is not correctly initialized, something went wrong
            Timber.d("FCM token not sent -> Token empty");

        } else {
            final User user = sessionManager.getCurrentCredential();
            if (user == null || !user.isProfileComplete()) {
                // nobody is logged in
                Timber.d("FCM token not sent -> No user logged in");

            } else if (!user.isFcmTokenSent() ||
                    !user.hasFcmToken() ||
                    !fcmToken.equals(user.getFcmToken())) {

                // For example, if token "a" was sent earlier and fcmToken is now "b", it is sent
                // again. The args after user agent and auth header are index 2 fcmToken and index
                // 3 platform, matching the casts in the PUT_CLIENT handler.
                final ApiRequest[] requests = {
                        new ApiRequest(ApiEndpoint.PUT_CLIENT, fcmToken, "android")
                };

                // Send FCM token
                performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
                    // Runs on the main thread, because performRequests observes there.
                    @Override
                    public void onSuccess(Map<ApiEndpoint, Object> data) {
                        // A session refresh during the request stores a new user object, which
                        // then records the token.
                        User stored = sessionManager.getCurrentCredential();
                        // Compared by id: if the current credential is another account or none,
                        // the token and its flag are written to the user captured before the
                        // request.
                        if (stored == null || stored.getId() != user.getId())
                            stored = user;
                        stored.setFcmToken(fcmToken);
                        stored.setFcmTokenSent(true);
                        // store user
                        sessionManager.saveCredentials();
                    }

                    @Override
                    public void onError(Throwable error) {
                        String message = ((RetrofitException)error).getMessage();
                        if (message == null) {
                            Timber.e("FCM token sent failed.");
                        } else {
                            Timber.e("FCM token sent failed: %s", message);
                        }
                    }
                });
            } else {
                // fcm token already sent to server
                Timber.d("FCM token already sent to server.");
            }
        }
    }

    /**
     * Work starts only for a current user with a complete profile; otherwise NotLoggedInException
     * is reported synchronously. Data and errors both reach the callback on the main thread.
     */
    @Override
    public void performRequests(ApiRequest[] requests, final ApiCallback<Map<ApiEndpoint, Object>> callback) {
        final User user = sessionManager.getCurrentCredential();

        if (user == null || !user.isProfileComplete()) {
            // user is not logged in or not completely configured
            callback.onError(RetrofitException.wrap(new NotLoggedInException()));

        } else {
            // user is logged in and exists

            // check if refresh is needed
            boolean refresh = shouldRefreshSession();

            // build request chain
            final Flowable<Map<ApiEndpoint, Object>> request;
            // An invalid or expired token first runs the login or refresh chain, which then builds
            // the requested chain; otherwise the requests run at once with the stored token.
            if (refresh) {
                request = chainLoginRequests(requests);
            } else {
                request = buildRequestChain(requests);
            }

            disposables.add(request
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Map<ApiEndpoint, Object>> () {
                        @Override
                        public void accept(Map<ApiEndpoint, Object> data) {
                            Timber.d("Request chain finished (%s)", Thread.currentThread().getName());
                            callback.onSuccess(data);
                        }
                    }, ErrorConsumer.create(callback)));
        }
    }


    /**
     * CompositeDisposable.clear disposes of all running subscriptions, dropping their pending
     * callbacks, but the container stays usable for later calls.
     */
    @Override
    public void clear() {
        disposables.clear();
    }

    /**
     *   (1)     login  =>  (4)     GET user   =>  (6)    Response Value (Acoustician)
     * request               responses
     *                                     \
     *                          (5)  GET nestedRequest 1  =>  (7)    Response Value 1  -->  ResponseValue
     *                          request                         response
     *                                       \
     *                         (5')     POST nestedRequest N  =>  (7')    Response Value N
     *                          request                          response
     */
    private Flowable<Map<ApiEndpoint, Object>> chainLoginRequests(final ApiRequest[] nestedRequests) {
        // Credentials are read once, before any network call, so the relogin fallback and
        // buildSession use the values stored before the refresh. performRequests only gets here
        // with a non-null current user.
        final User currentUser = sessionManager.getCurrentCredential();
        final String customerNumber = currentUser.getCustomerNumber();
        final String email = currentUser.getMail();
        final String password = currentUser.getPassword();

        final Flowable<AuthToken> loginRequest;
        // A token that cannot be refreshed goes straight to login. Otherwise a refresh is tried,
        // and any error from it falls back to a full login with the stored credentials.
        if (isReloginNeeded()) {
            // login again to get a new user and token
            loginRequest = apiService.login(userAgent, customerNumber, email, password)
                    .subscribeOn(Schedulers.io());

        } else {
            // refresh token
            loginRequest = apiService.refreshToken(userAgent, currentUser.getToken().getAuthorizationHeader(), currentUser.getToken().getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    // renewing token failed, try relogin
                    .onErrorResumeNext((Throwable throwable) -> apiService.login(userAgent, customerNumber, email, password));
        }

        // Both paths continue the same way: the new token fetches the Acoustician, the pair is
        // stored as in LoginSuccessConsumer, and then the nested requests are built.
        return loginRequest
                .flatMap(authToken -> {
                    Timber.d("User received (%s)", Thread.currentThread().getName());
                    String accessToken = authToken.getAuthorizationHeader();
                    return apiService.getUser(userAgent, accessToken);
                }, (authToken, acoustician) -> {
                    Timber.d("Combining token and user (%s)", Thread.currentThread().getName());
                    return new Pair<>(authToken, acoustician);
                })
                .flatMap(pair -> {

                    Timber.d("Login finished (%s)", Thread.currentThread().getName());

                    // Add acoustician to cache (has a life span of one day)
                    requestHandlers.get(ApiEndpoint.GET_USER).cache(pair.second, TimeUnit.DAYS.toMillis(1));

                    // Build user with access token and store acoustician data
                    User newCredential = buildSession(pair.first, pair.second, customerNumber, password);
                    sessionManager.addCredential(newCredential);
                    // store user
                    sessionManager.saveCredentials();

                    // Listeners are notified on the main thread without waiting for the nested
                    // requests, so they may run before or after those requests finish.
                    final User user = newCredential;
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            // Notify user listener
                            AppController.getInstance().notifyListeners(user);
                        }
                    });

                    // Built only here, after the new credential has been added and saved, so the
                    // chain reads the credential current at that moment rather than the one read
                    // before the refresh.
                    return buildRequestChain(nestedRequests);
                });

    }

    /**
     * Splits the requests into cached and fresh ones and emits one map from endpoint to value; a
     * later request for the same endpoint overwrites an earlier one in the map. For example,
     * GET_USER still cached and GET_DEVICES expired give one server call and a map with both
     * entries.
     */
    private Flowable<Map<ApiEndpoint, Object>> buildRequestChain(final ApiRequest[] requests) {
        final User user = sessionManager.getCurrentCredential();

        List<Flowable<?>> requestChain = new ArrayList<>();
        final Map<ApiEndpoint, Object> cachedValues = new HashMap<>();

        for (ApiRequest request : requests) {
            RequestHandler handler = requestHandlers.get(request.getEndpoint());

            if (!handler.isExpired()) {
                // use cached value
                cachedValues.put(request.getEndpoint(), handler.getValue());

            } else {
                // Load newly from server
                List<Object> args = new ArrayList<>();
                // Argument layout shared by all handlers: index 0 is the user agent, index 1 the
                // current user's authorization header, then the request's own args in order.
                args.add(userAgent);
                args.add(user.getToken().getAuthorizationHeader());
                Object[] additionalArgs = request.getArgs();
                if (additionalArgs != null) {
                    args.addAll(Arrays.asList(additionalArgs));
                }
                requestChain.add(handler.request(args.toArray()));
            }
        }

        // When nothing needs fetching, including an empty request array, the cached map is emitted
        // once. This replaces zip, which emits nothing for an empty source list.
        if (requestChain.isEmpty()) {
            // all values are cached

            return Flowable.create(emitter -> {
                emitter.onNext(cachedValues);
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER);

        } else {
            // request all remaining values from server
            return Flowable.zip(requestChain, values -> {
                // zip waits for one Pair from each source, and values holds them in requestChain
                // order. Each is merged into the same map that already holds the cached entries.
                Timber.d("Requests finished -> combining results (%s)", Thread.currentThread().getName());

                Pair<ApiEndpoint, Object> pair;
                for (Object value : values) {
                    pair = (Pair<ApiEndpoint, Object>)value;
                    cachedValues.put(pair.first, pair.second);
                }
                return cachedValues;
            });
        }
    }

    /**
     * Each handler unpacks its args by index in the layout buildRequestChain builds and passes the
     * service call to wrapRequest, which caches the answer and tags it with the endpoint.
     */
    private Map<ApiEndpoint, RequestHandler> createRequestHandlers() {
        Map<ApiEndpoint, RequestHandler> handlers = new HashMap<>();

        // Expects args 2 to 4 as user id (a Long), email and password.
        handlers.put(ApiEndpoint.PUT_CREDENTIALS, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                Long userId = (Long)args[2];
                String email = (String)args[3];
                String password = (String)args[4];
                return wrapRequest(apiService.putCredentials(userAgent,
                        accessToken,
                        userId,
                        email,
                        password), ApiEndpoint.PUT_CREDENTIALS);
            }
        });

        handlers.put(ApiEndpoint.PUT_CLIENT, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                String fcmToken = (String)args[2];
                String platform = (String)args[3];
                return wrapRequest(apiService.putClient(userAgent,
                        accessToken,
                        fcmToken,
                        platform), ApiEndpoint.PUT_CLIENT);
            }
        });

        handlers.put(ApiEndpoint.POST_LOGOUT, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                return wrapRequest(apiService.logout(userAgent, accessToken),
                        ApiEndpoint.POST_LOGOUT);
            }
        });

        // login and chainLoginRequests also fill this handler's cache directly with the
        // Acoustician they fetched.
        final RequestHandler userRequest = new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                return wrapRequest(apiService.getUser(userAgent, accessToken),
                        ApiEndpoint.GET_USER);
            }
        };
        handlers.put(ApiEndpoint.GET_USER, userRequest);

        handlers.put(ApiEndpoint.GET_APPOINTMENTS, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getAppointments(userAgent, accessToken),
                        ApiEndpoint.GET_APPOINTMENTS);
            }
        });

        handlers.put(ApiEndpoint.GET_BRANCH, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getBranch(userAgent, accessToken),
                        ApiEndpoint.GET_BRANCH);
            }
        });

        handlers.put(ApiEndpoint.GET_SERVICE_DATA, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getServiceData(userAgent, accessToken),
                        ApiEndpoint.GET_SERVICE_DATA);
            }
        });

        handlers.put(ApiEndpoint.GET_AUDIOGRAMS, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getAudiograms(userAgent, accessToken),
                        ApiEndpoint.GET_AUDIOGRAMS);
            }
        });

        handlers.put(ApiEndpoint.GET_DEVICES, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getDevices(userAgent, accessToken),
                        ApiEndpoint.GET_DEVICES);
            }
        });

        handlers.put(ApiEndpoint.GET_ALL_NEWS, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getAllNews(userAgent, accessToken),
                        ApiEndpoint.GET_ALL_NEWS);
            }

            // Runs after wrapRequest caches the list and sorts the cached value newest first.
            // Comparing rhs to lhs reverses the order, so an item updated later comes before one
            // updated earlier.
            @Override
            void postProcess() {
                // sort by date
                Collections.sort((List<NewsItem>) value, new Comparator<NewsItem>() {
                    @Override
                    public int compare(NewsItem lhs, NewsItem rhs) {
                        return rhs.getUpdatedAt().compareTo(lhs.getUpdatedAt());
                    }
                });
            }
        });

        handlers.put(ApiEndpoint.GET_NEWS, new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                Long newsId = (Long) args[2];
                return wrapRequest(apiService.getNews(userAgent, accessToken, newsId),
                        ApiEndpoint.GET_NEWS);
            }

            // Does not store the single item in its own handler. Instead it merges the item into
            // the cached GET_ALL_NEWS list, and does nothing when that list is not cached.
            @Override
            void cache(Object value, long timeout) {
                RequestHandler allItemsRequestHandler = requestHandlers.get(ApiEndpoint.GET_ALL_NEWS);

                // check if news list is cached
                List<NewsItem> newsList = (List<NewsItem>) allItemsRequestHandler.value;
                if (newsList != null) {
                    NewsItem newsItem = (NewsItem)value;

                    // find item in cached item list
                    NewsItem cached = NewsFinder.findById(newsList, newsItem.getUid());
                    // Matched by uid: a known item replaces its cached entry, keeping the list
                    // size, while a new uid is appended; the list is then sorted newest first
                    // again.
                    if (cached != null) {
                        // replace in cache
                        Collections.replaceAll(newsList, cached, newsItem);
                    } else {
                        // add to cached items
                        newsList.add(newsItem);
                    }

                    // sort by date
                    Collections.sort(newsList, new Comparator<NewsItem>() {
                        @Override
                        public int compare(NewsItem lhs, NewsItem rhs) {
                            return rhs.getUpdatedAt().compareTo(lhs.getUpdatedAt());
                        }
                    });
                }
            }
        });

        return handlers;
    }

    /**
     * Turns one service answer into an (endpoint, answer) pair. A GET answer is cached for a day
     * and the handler's postProcess runs, all on the io thread, before anything downstream sees
     * the value.
     */
    private <T> Flowable<Pair<ApiEndpoint, Object>> wrapRequest(Flowable<T> flowable, final ApiEndpoint apiEndpoint) {
        return flowable.flatMap(response -> {
            return Flowable.<Pair<ApiEndpoint, Object>>create(emitter -> {
                Timber.d("%s received (%s)", apiEndpoint, Thread.currentThread().getName());

                RequestHandler requestHandler = requestHandlers.get(apiEndpoint);
                // cache response; the answer of a write request (PUT, POST) is never reused
                if (apiEndpoint.name().startsWith("GET_"))
                    requestHandler.cache(response, TimeUnit.DAYS.toMillis(1));
                // post processing
                requestHandler.postProcess();

                // The endpoint tag lets buildRequestChain put zipped results under the right key.
                emitter.onNext(new Pair<ApiEndpoint, Object>(apiEndpoint, response));
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Create user with access token and account data
     *
     * @param acoustician the account data
     * @return the user
     */
    private User buildSession(AuthToken authToken, Acoustician acoustician, String customerNumber, String password) {

        // The expiry stored in the User is the token expiration in epoch milliseconds, which
        // shouldRefreshSession compares with the current time. Customer number and password come
        // from the caller.
        return new User.Builder()
                .setId(acoustician.getUid())
                .setName(acoustician.getName())
                .setSurname(acoustician.getSurname())
                .setCustomerNumber(customerNumber)
                .setMail(acoustician.getEmail())
                .setPassword(password)
                .setToken(authToken)
                .setExpiresAt(authToken.getTokenExpiration().getTime())
                .setEnabled(true)
                .build();
    }

    /**
     * True only for a logged-in user whose token is invalid or whose expiry has been reached; an
     * expiresAt equal to the current millisecond already counts. With no user it returns false.
     */
    private boolean shouldRefreshSession() {
        final User user = sessionManager.getCurrentCredential();

        return user != null &&
                ((!user.isTokenValid() || System.currentTimeMillis() >= user.getExpiresAt()));
    }

    /**
     * Decides between refresh and full login in chainLoginRequests; with no current user it
     * returns false.
     */
    private boolean isReloginNeeded() {
        final User user = sessionManager.getCurrentCredential();

        return user != null && !user.isTokenRefreshable();
    }
}
