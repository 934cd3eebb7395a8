package de.evneza.mymoeckel.rest;

import android.text.TextUtils;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.AuthToken;
import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.InitializingTypeAdapterFactory;
import de.evneza.mymoeckel.model.NewsFinder;
import de.evneza.mymoeckel.model.NewsItem;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.util.AppInfo;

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

import retrofit2.m;

public class ApiRepositoryImpl implements ApiRepository {

    private final String userAgent;
    private final CredentialsManager sessionManager = AppController.getInstance().getLoginManager();

    private ApiService apiService;

    private io.reactivex.b.a_2 disposables = new io.reactivex.b.a_2();
    private Map<ApiEndpoint, RequestHandler> requestHandlers;

    public ApiRepositoryImpl() {
        this.apiService = createApiService();
        this.requestHandlers = createRequestHandlers();

        // User Agent string
        AppController app = AppController.getInstance();
        userAgent = String.format("%s [%s/%s]",
                System.getProperty("http.agent"),
                AppInfo.getAppName(app),
                AppInfo.getAppVersion(app));
    }

    static {
        io.reactivex.e.a_2.a(io.reactivex.d.b.a_2.a());
    }

    private ApiService createApiService() {
        OkHttpClient okHttpClient = AppController.getInstance().getHttpClient();

        final InitializingTypeAdapterFactory initializingTypeAdapter = new InitializingTypeAdapterFactory();
        final com.google.gson.g gsonBuilder = new com.google.gson.g()
                .a(Date.class, new DateTypeAdapter())
                .a(initializingTypeAdapter);

        final m retrofit = new m.a_2()
                .a("https://service.mobile-portal.example/api/v1/")
                .a(okHttpClient)
                .a(RxAdapterFactory.create())
                .a(retrofit2.a.a.a_2.a(gsonBuilder.a()))
                .a();

        return retrofit.a(ApiService.class);
    }

    @Override
    public void cancelAll() {
        for (RequestHandler handler : requestHandlers.values()) {
            handler.reset();
        }
    }

    @Override
    public void login(final String customerNumber, final String email, final String password, final ApiCallback<Acoustician> callback) {
        if (TextUtils.isEmpty(customerNumber) && TextUtils.isEmpty(email)) {
            // check customerNumber AND email are not empty
            callback.onError(RetrofitException.wrap(new IllegalArgumentException("customerNumber and email are empty! At least one of those has to be set.")));

        } else if (TextUtils.isEmpty(password)) {
            // check password is not empty
            callback.onError(RetrofitException.wrap(new IllegalArgumentException("password is empty!")));

        } else {
            // try to login
            cancelAll();

            disposables.a(apiService.login(userAgent, customerNumber, email, password)
                    .b(Schedulers.b())
                    .a(token -> {
                        b.a.a_2.a("flatMap: %s", Thread.currentThread().getName());
                        String accessToken = token.getAccessToken();
                        return apiService.getUser(userAgent, accessToken);
                    }, (token, acoustician) -> {
                        b.a.a_2.a("BiFunction: %s", Thread.currentThread().getName());
                        return new android.support.v4.g.j<>(token, acoustician);
                    })
                    .a(Schedulers.a())
                    .a(new logUser(this, callback, customerNumber, password), new logIt(callback)));
        }
    }

    private static class logIt implements io.reactivex.c.d {
        private final ApiCallback callback;

        public logIt(ApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void a(Object o) {
            final Throwable exception = (Throwable) o;

            // Pass exception to registered callback
            io.reactivex.a.b.a_2.a().a(new Runnable() {

                public void run() {
                    b.a.a_2.a("callback: %s", Thread.currentThread().getName());
                    callback.onError(exception);
                }
            });
        }
    }

    private static class logUser implements io.reactivex.c.d {
        private final ApiRepositoryImpl repository;
        private final ApiCallback callback;
        private final String customerNumber;
        private final String password;

        logUser(ApiRepositoryImpl apiRepositoryImpl, ApiCallback callback, String customerNumber, String password) {
            this.repository = apiRepositoryImpl;
            this.callback = callback;
            this.customerNumber = customerNumber;
            this.password = password;
        }

        @Override
        public void a(Object o) {
            b.a.a_2.a("observe: %s", Thread.currentThread().getName());
            final android.support.v4.g.j pair = (android.support.v4.g.j)o;
            // Add acoustician to cache (has a life span of one day)
            repository.requestHandlers.get(ApiEndpoint.GET_USER).cache(pair.b, TimeUnit.DAYS.toMillis(1));

            // Build user with access token and store acoustician data
            User newCredential = repository.buildSession((AuthToken)pair.a, (Acoustician)pair.b, customerNumber, password);
            repository.sessionManager.setCurrentCredential(newCredential);
            // store user
            repository.sessionManager.save();

            // Pass acoustician back to registered callback
            io.reactivex.a.b.a_2.a().a(new Runnable() {

                public void run() {
                    b.a.a_2.a("callback: %s", Thread.currentThread().getName());
                    callback.onSuccess(pair.b);
                }
            });
        }
    }

    @Override
    public void requestPasswordReset(final String email, final ApiCallback<Void> callback) {
        if (TextUtils.isEmpty(email)) {
            // check email is not empty
            callback.onError(RetrofitException.wrap(new IllegalArgumentException("email is empty!")));

        } else {
            // request password reset
            disposables.a(apiService.resetPassword(userAgent, email)
                    .b(Schedulers.b())
                    .a(io.reactivex.a.b.a_2.a())
                    .a(SuccessConsumer.create(callback), ErrorConsumer.create(callback)));
        }
    }

    @Override
    public void sendPushToken(final String fcmToken) {
        if (TextUtils.isEmpty(fcmToken)) {
            // FCM token is not correctly initialized, something went wrong
            b.a.a_2.a("FCM token not sent -> Token empty");

        } else {
            final User user = sessionManager.getCurrentCredential();
            if (user == null || !user.isProfileComplete()) {
                // nobody is logged in
                b.a.a_2.a("FCM token not sent -> No user logged in");

            } else if (!user.isFcmTokenSent() ||
                    !user.hasFcmToken() ||
                    !fcmToken.equals(user.getFcmToken())) {

                final ApiRequest[] requests = {
                        new ApiRequest(ApiEndpoint.PUT_CLIENT, fcmToken, "android")
                };

                // Send FCM token
                performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
                    @Override
                    public void onSuccess(Map<ApiEndpoint, Object> data) {
                        user.setFcmToken(fcmToken);
                        user.setFcmTokenSent(true);
                        // store user
                        sessionManager.save();
                    }

                    @Override
                    public void onError(Throwable error) {
                        String message = ((RetrofitException)error).getMessage();
                        if (message == null) {
                            b.a.a_2.b("FCM token sent failed.");
                        } else {
                            b.a.a_2.b("FCM token sent failed: %s", message);
                        }
                    }
                });
            } else {
                // fcm token already sent to server
                b.a.a_2.a("FCM token already sent to server.");
            }
        }
    }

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
            final io.reactivex.g<Map<ApiEndpoint, Object>> request;
            if (refresh) {
                request = chainLoginRequests(requests);
            } else {
                request = buildRequestChain(requests);
            }

            disposables.a(request
                    .b(Schedulers.b())
                    .a(io.reactivex.a.b.a_2.a())
                    .a(new io.reactivex.c.d<Map<ApiEndpoint, Object>> () {
                        @Override
                        public void a(Map<ApiEndpoint, Object> data) {
                            b.a.a_2.a("Request chain finished (%s)", Thread.currentThread().getName());
                            callback.onSuccess(data);
                        }
                    }, RequestErrorConsumer.create(callback)));
        }
    }


    @Override
    public void clear() {
        disposables.c();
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
    private io.reactivex.g<Map<ApiEndpoint, Object>> chainLoginRequests(final ApiRequest[] nestedRequests) {
        final User currentUser = sessionManager.getCurrentCredential();
        final String customerNumber = currentUser.getCustomerNumber();
        final String email = currentUser.getEmail();
        final String password = currentUser.getPassword();

        final io.reactivex.g<AuthToken> loginRequest;
        if (isCredentialsMissing()) {
            // login again to get a new user and token
            loginRequest = apiService.login(userAgent, customerNumber, email, password)
                    .b(Schedulers.b());

        } else {
            // refresh token
            loginRequest = apiService.refreshToken(userAgent, currentUser.getAuthToken().getAccessToken(), currentUser.getAuthToken().getRefreshToken())
                    .b(Schedulers.b())
                    // renewing token failed, try relogin
                    .b(throwable -> apiService.login(userAgent, customerNumber, email, password));
        }

        return loginRequest
                .a(authToken -> {
                    b.a.a_2.a("User received (%s)", Thread.currentThread().getName());
                    String accessToken = authToken.getAccessToken();
                    return apiService.getUser(userAgent, accessToken);
                }, (authToken, acoustician) -> {
                    b.a.a_2.a("Combining credentialsManager (%s)", Thread.currentThread().getName());
                    return new android.support.v4.g.j<>(authToken, acoustician);
                })
                .a(pair -> {

                    b.a.a_2.a("Login finished (%s)", Thread.currentThread().getName());

                    // Add acoustician to cache (has a life span of one day)
                    requestHandlers.get(ApiEndpoint.GET_USER).cache(pair.b, TimeUnit.DAYS.toMillis(1));

                    // Build user with access token and store acoustician data
                    User newCredential = buildSession(pair.a, pair.b, customerNumber, password);
                    sessionManager.setCurrentCredential(newCredential);
                    // store user
                    sessionManager.save();

                    final User user = newCredential;
                    io.reactivex.a.b.a_2.a().a(new Runnable() {
                        @Override
                        public void run() {
                            // Notify user listener
                            AppController.getInstance().notifyUserChanged(user);
                        }
                    });

                    return buildRequestChain(nestedRequests);
                });

    }

    private io.reactivex.g<Map<ApiEndpoint, Object>> buildRequestChain(final ApiRequest[] requests) {
        final User user = sessionManager.getCurrentCredential();

        List<io.reactivex.g<?>> requestChain = new ArrayList<>();
        final Map<ApiEndpoint, Object> cachedValues = new HashMap<>();

        for (ApiRequest request : requests) {
            RequestHandler handler = requestHandlers.get(request.getEndpoint());

            if (!handler.isExpired()) {
                // use cached value
                cachedValues.put(request.getEndpoint(), handler.getValue());

            } else {
                // Load newly from server
                List<Object> args = new ArrayList<>();
                args.add(userAgent);
                args.add(user.getAuthToken().getAccessToken());
                Object[] additionalArgs = request.getArgs();
                if (additionalArgs != null) {
                    args.addAll(Arrays.asList(additionalArgs));
                }
                requestChain.add(handler.request(args.toArray()));
            }
        }

        if (requestChain.isEmpty()) {
            // all values are cached

            return io.reactivex.g.a(emitter -> {
                emitter.a(cachedValues);
                emitter.g_();
            });

        } else {
            // request all remaining values from server
            return io.reactivex.g.a(requestChain, values -> {
                b.a.a_2.a("Requests finished -> combining results (%s)", Thread.currentThread().getName());

                android.support.v4.g.j<ApiEndpoint, Object> pair;
                for (Object value : values) {
                    pair = (android.support.v4.g.j<ApiEndpoint, Object>)value;
                    cachedValues.put(pair.a, pair.b);
                }
                return cachedValues;
            });
        }
    }

    private Map<ApiEndpoint, RequestHandler> createRequestHandlers() {
        Map<ApiEndpoint, RequestHandler> requestHelper = new HashMap<>();

        requestHelper.put(ApiEndpoint.PUT_CREDENTIALS, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                Long originProjectId = (Long)args[2];
                String fcmToken = (String)args[3];
                String fcmSenderId = (String)args[4];
                return wrapRequest(apiService.putCredentials(userAgent,
                        accessToken,
                        originProjectId,
                        fcmToken,
                        fcmSenderId), ApiEndpoint.PUT_CREDENTIALS);
            }
        });

        requestHelper.put(ApiEndpoint.PUT_CLIENT, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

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

        requestHelper.put(ApiEndpoint.POST_LOGOUT, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                return wrapRequest(apiService.logout(userAgent, accessToken),
                        ApiEndpoint.POST_LOGOUT);
            }
        });

        final RequestHandler userRequest = new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String)args[0];
                String accessToken = (String)args[1];
                return wrapRequest(apiService.getUser(userAgent, accessToken),
                        ApiEndpoint.GET_USER);
            }
        };
        requestHelper.put(ApiEndpoint.GET_USER, userRequest);

        requestHelper.put(ApiEndpoint.GET_APPOINTMENTS, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getAppointments(userAgent, accessToken),
                        ApiEndpoint.GET_APPOINTMENTS);
            }
        });

        requestHelper.put(ApiEndpoint.GET_BRANCH, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getBranch(userAgent, accessToken),
                        ApiEndpoint.GET_BRANCH);
            }
        });

        requestHelper.put(ApiEndpoint.GET_SERVICE_DATA, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getServiceData(userAgent, accessToken),
                        ApiEndpoint.GET_SERVICE_DATA);
            }
        });

        requestHelper.put(ApiEndpoint.GET_AUDIOGRAMS, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getAudiograms(userAgent, accessToken),
                        ApiEndpoint.GET_AUDIOGRAMS);
            }
        });

        requestHelper.put(ApiEndpoint.GET_DEVICES, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getDevices(userAgent, accessToken),
                        ApiEndpoint.GET_DEVICES);
            }
        });

        requestHelper.put(ApiEndpoint.GET_ALL_NEWS, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                return wrapRequest(apiService.getAllNews(userAgent, accessToken),
                        ApiEndpoint.GET_ALL_NEWS);
            }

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

        requestHelper.put(ApiEndpoint.GET_NEWS, new RequestHandler() {
            @Override
            public io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> request(Object... args) {

                String userAgent = (String) args[0];
                String accessToken = (String) args[1];
                Long newsId = (Long) args[2];
                return wrapRequest(apiService.getNews(userAgent, accessToken, newsId),
                        ApiEndpoint.GET_NEWS);
            }

            @Override
            void cache(Object value, long timeout) {
                RequestHandler allItemsRequestHandler = requestHandlers.get(ApiEndpoint.GET_ALL_NEWS);

                // check if news list is cached
                List<NewsItem> newsList = (List<NewsItem>) allItemsRequestHandler.value;
                if (newsList != null) {
                    NewsItem newsItem = (NewsItem)value;

                    // find item in cached item list
                    NewsItem cached = NewsFinder.findById(newsList, newsItem.getUid());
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

        return requestHelper;
    }

    private <T> io.reactivex.g<android.support.v4.g.j<ApiEndpoint, Object>> wrapRequest(io.reactivex.g<T> flowable, final ApiEndpoint apiEndpoint) {
        return flowable.a(response -> {
            return io.reactivex.g.a(emitter -> {
                b.a.a_2.a("%s received (%s)", apiEndpoint, Thread.currentThread().getName());

                RequestHandler requestHandler = requestHandlers.get(apiEndpoint);
                // cache response
                requestHandler.cache(response, TimeUnit.DAYS.toMillis(1));
                // post processing
                requestHandler.postProcess();

                emitter.a(new android.support.v4.g.j<ApiEndpoint, Object>(apiEndpoint, response));
                emitter.g_();
            });
        }).b(Schedulers.b());
    }

    /**
     * Create user with access token and account data
     *
     * @param acoustician the account data
     * @return the user
     */
    private User buildSession(AuthToken authToken, Acoustician acoustician, String customerNumber, String password) {

        return new User.Builder()
                .id(acoustician.getId())
                .firstName(acoustician.getFirstName())
                .lastName(acoustician.getLastName())
                .customerNumber(customerNumber)
                .email(acoustician.getEmail())
                .password(password)
                .authToken(authToken)
                .expiresAt(authToken.getExpiresAt().getTime())
                .tokenValid(true)
                .build();
    }

    private boolean shouldRefreshSession() {
        final User user = sessionManager.getCurrentCredential();

        return user != null &&
                ((!user.isTokenValid() || System.currentTimeMillis() >= user.getExpiresAt()));
    }

    private boolean isCredentialsMissing() {
        final User user = sessionManager.getCurrentCredential();

        return user != null && !user.isTokenRefreshable();
    }
}
