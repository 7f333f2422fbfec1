// Stands in for the Retrofit class of the maker's Retrofit fork (com.bytedance.retrofit2.o): builds services from
// interfaces annotated with com.bytedance.retrofit2.b.* (and the real retrofit2.http GET/POST/HEAD/Path/Query/QueryMap/
// Header/Body), sends each call through OkHttp and converts the body with Gson.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.d.g;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;

public class o {

    private static final String[] METHODS_BY_INT = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final String baseUrl;
    private final OkHttpClient client;
    private final List<a_2> interceptors;
    private final Gson gson = new Gson();

    public o(String baseUrl, OkHttpClient client, List<? extends a_2> interceptors) {
        this.baseUrl = baseUrl;
        this.client = client == null ? new OkHttpClient() : client;
        this.interceptors = interceptors == null ? Collections.<a_2>emptyList() : new ArrayList<a_2>(interceptors);
    }

    public o(String baseUrl, List<? extends a_2> interceptors,
             com.bytedance.frameworks.baselib.network.http.b.a.a.a_2 clientProvider) {
        this(baseUrl, clientProvider == null ? null : clientProvider.b(), interceptors);
    }

    /** The base URL that relative paths resolve against. */
    public String a() {
        return baseUrl;
    }

    public <S> S a(Class<S> service) {
        return create(service);
    }

    @SuppressWarnings("unchecked")
    public <S> S create(final Class<S> service) {
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Every Object method is answered here: equals by identity and toString with a
                // fixed description, instead of Retrofit calling it on the handler.
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return service.getName() + " service of " + baseUrl;
                    }
                }
                // Each call returns a fresh ServiceCall whatever the declared return type, whereas
                // Retrofit hands the call to the call adapter matching that type.
                return new ServiceCall<Object>(method, args == null ? new Object[0] : args);
            }
        });
    }

    private final class ServiceCall<T> implements b_2<T> {
        private final Method method;
        private final Object[] args;
        private volatile okhttp3.Call running;
        private volatile boolean canceled;

        ServiceCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        /**
         * This stub can be executed repeatedly, each time building and sending a new request,
         * whereas Retrofit's Call throws IllegalStateException on a second execute.
         */
        @Override
        public t<T> execute() throws Exception {
            return a();
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call call = running;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public t<T> a() throws Exception {
            c request = buildRequest();
            for (a_2 interceptor : interceptors) {
                c next = interceptor.a(request);
                if (next != null) {
                    request = next;
                }
            }
            t<T> response = send(request);
            for (a_2 interceptor : interceptors) {
                interceptor.a(request, response);
            }
            return response;
        }

        private c buildRequest() throws IOException {
            String httpMethod = null;
            String relative = null;
            boolean form = false;
            boolean multipart = false;
            for (Annotation an : method.getAnnotations()) {
                if (an instanceof com.bytedance.retrofit2.b.h) {
                    httpMethod = "GET";
                    relative = ((com.bytedance.retrofit2.b.h) an).a();
                } else if (an instanceof com.bytedance.retrofit2.b.s) {
                    httpMethod = "POST";
                    relative = ((com.bytedance.retrofit2.b.s) an).a();
                } else if (an instanceof com.bytedance.retrofit2.b.i) {
                    httpMethod = "HEAD";
                    relative = ((com.bytedance.retrofit2.b.i) an).a();
                } else if (an instanceof retrofit2.http.GET) {
                    httpMethod = "GET";
                    relative = ((retrofit2.http.GET) an).value();
                } else if (an instanceof retrofit2.http.POST) {
                    httpMethod = "POST";
                    relative = ((retrofit2.http.POST) an).value();
                } else if (an instanceof retrofit2.http.HEAD) {
                    httpMethod = "HEAD";
                    relative = ((retrofit2.http.HEAD) an).value();
                } else if (an instanceof com.bytedance.retrofit2.b.g) {
                    form = true;
                } else if (an instanceof com.bytedance.retrofit2.b.p) {
                    multipart = true;
                }
            }

            List<com.bytedance.retrofit2.a.b_2> headers = new ArrayList<>();
            List<String[]> query = new ArrayList<>();
            List<Boolean> queryEncoded = new ArrayList<>();
            FormBody.Builder formBody = form ? new FormBody.Builder() : null;
            MultipartBody.Builder multipartBody = multipart ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
            g body = null;
            long timeoutMs = 0;

            Annotation[][] paramAnnotations = method.getParameterAnnotations();
            for (int p = 0; p < paramAnnotations.length; p++) {
                Object arg = args[p];
                for (Annotation an : paramAnnotations[p]) {
                    if (an instanceof com.bytedance.retrofit2.b.ab || an instanceof retrofit2.http.Url) {
                        // A null Url argument clears the path here, so the base URL is requested,
                        // whereas Retrofit throws when an @Url parameter is null.
                        relative = arg == null ? null : String.valueOf(arg);
                    } else if (an instanceof com.bytedance.retrofit2.b.w) {
                        relative = fillPath(relative, ((com.bytedance.retrofit2.b.w) an).a(), arg);
                    } else if (an instanceof retrofit2.http.Path) {
                        relative = fillPath(relative, ((retrofit2.http.Path) an).value(), arg);
                    } else if (an instanceof com.bytedance.retrofit2.b.z || an instanceof retrofit2.http.QueryMap) {
                        boolean encoded = an instanceof com.bytedance.retrofit2.b.z
                                ? ((com.bytedance.retrofit2.b.z) an).a() : ((retrofit2.http.QueryMap) an).encoded();
                        if (arg instanceof Map) {
                            for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                                if (e.getKey() != null && e.getValue() != null) {
                                    query.add(new String[]{String.valueOf(e.getKey()), String.valueOf(e.getValue())});
                                    queryEncoded.add(encoded);
                                }
                            }
                        }
                    } else if (an instanceof retrofit2.http.Query) {
                        if (arg != null) {
                            query.add(new String[]{((retrofit2.http.Query) an).value(), String.valueOf(arg)});
                            queryEncoded.add(((retrofit2.http.Query) an).encoded());
                        }
                    } else if (an instanceof com.bytedance.retrofit2.b.f) {
                        if (formBody != null && arg instanceof Map) {
                            boolean encoded = ((com.bytedance.retrofit2.b.f) an).a();
                            for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                                if (e.getKey() == null || e.getValue() == null) continue;
                                if (encoded) {
                                    formBody.addEncoded(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                                } else {
                                    formBody.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                                }
                            }
                        }
                    } else if (an instanceof com.bytedance.retrofit2.b.v) {
                        if (multipartBody != null && arg instanceof Map) {
                            for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                                addPart(multipartBody, String.valueOf(e.getKey()), e.getValue());
                            }
                        }
                    } else if (an instanceof com.bytedance.retrofit2.b.b_2 || an instanceof retrofit2.http.Body) {
                        body = toTyped(arg);
                    } else if (an instanceof com.bytedance.retrofit2.b.l) {
                        if (arg instanceof List) {
                            for (Object h : (List<?>) arg) {
                                if (h instanceof com.bytedance.retrofit2.a.b_2) {
                                    headers.add((com.bytedance.retrofit2.a.b_2) h);
                                }
                            }
                        }
                    } else if (an instanceof retrofit2.http.Header) {
                        if (arg != null) {
                            headers.add(new com.bytedance.retrofit2.a.b_2(((retrofit2.http.Header) an).value(), String.valueOf(arg)));
                        }
                    } else if (an instanceof com.bytedance.retrofit2.b.n) {
                        if (arg instanceof Integer) {
                            int m = (Integer) arg;
                            if (m >= 0 && m < METHODS_BY_INT.length) {
                                httpMethod = METHODS_BY_INT[m];
                            }
                        }
                    } else if (an instanceof com.bytedance.retrofit2.b.d) {
                        timeoutMs = timeoutOf(arg);
                    }
                }
            }

            // A missing HTTP method is found only when the call runs here, whereas Retrofit
            // rejects the method as soon as it is first invoked on the service.
            if (httpMethod == null) {
                throw new IllegalStateException("No HTTP method on " + method);
            }
            if (formBody != null && body == null) {
                body = materialize(formBody.build());
            }
            if (multipartBody != null && body == null) {
                body = materialize(multipartBody.build());
            }

            HttpUrl url = resolve(relative);
            if (!query.isEmpty()) {
                HttpUrl.Builder ub = url.newBuilder();
                for (int q = 0; q < query.size(); q++) {
                    if (queryEncoded.get(q)) {
                        ub.addEncodedQueryParameter(query.get(q)[0], query.get(q)[1]);
                    } else {
                        ub.addQueryParameter(query.get(q)[0], query.get(q)[1]);
                    }
                }
                url = ub.build();
            }
            return new c(httpMethod, url.toString(), headers, body, timeoutMs);
        }

        private t<T> send(c request) throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            Request.Builder rb = new Request.Builder().url(request.b());
            for (com.bytedance.retrofit2.a.b_2 h : request.c()) {
                if (h != null && h.a() != null && h.b() != null) {
                    rb.addHeader(h.a(), h.b());
                }
            }
            RequestBody requestBody = null;
            if (request.d() != null) {
                requestBody = toRequestBody(request.d());
            } else if ("POST".equals(request.a()) || "PUT".equals(request.a()) || "PATCH".equals(request.a())) {
                requestBody = RequestBody.create(null, new byte[0]);
            }
            rb.method(request.a(), requestBody);

            OkHttpClient http = client;
            if (request.e() > 0) {
                http = client.newBuilder().callTimeout(request.e(), TimeUnit.MILLISECONDS).build();
            }
            okhttp3.Call call = http.newCall(rb.build());
            running = call;
            try (Response response = call.execute()) {
                List<com.bytedance.retrofit2.a.b_2> resHeaders = new ArrayList<>();
                Headers hs = response.headers();
                for (int k = 0; k < hs.size(); k++) {
                    resHeaders.add(new com.bytedance.retrofit2.a.b_2(hs.name(k), hs.value(k)));
                }
                ResponseBody rbody = response.body();
                String text = rbody == null ? null : rbody.string();
                return new t<T>(request, response.code(), resHeaders, this.<T>convert(text, response.isSuccessful()));
            } finally {
                running = null;
            }
        }

        @SuppressWarnings("unchecked")
        private <R> R convert(String text, boolean success) {
            Type type = Object.class;
            Type ret = method.getGenericReturnType();
            if (ret instanceof ParameterizedType) {
                type = ((ParameterizedType) ret).getActualTypeArguments()[0];
            }
            if (type == Void.class) {
                return null;
            }
            // Conversion here is fixed to Gson: a String or Object type gets the raw text even for
            // an error status, any other type gets null on an error status, whereas Retrofit uses
            // the converters it was built with.
            if (type == String.class || type == Object.class || text == null) {
                return (R) text;
            }
            if (!success) {
                return null;
            }
            return (R) gson.fromJson(text, type);
        }
    }

    private HttpUrl resolve(String relative) {
        HttpUrl absolute = relative == null ? null : HttpUrl.parse(relative);
        if (absolute != null) {
            return absolute;
        }
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (base == null) {
            throw new IllegalArgumentException("Cannot resolve URL: base " + baseUrl + ", path " + relative);
        }
        HttpUrl url = base.resolve(relative == null ? "" : relative);
        if (url == null) {
            throw new IllegalArgumentException("Cannot resolve URL: base " + baseUrl + ", path " + relative);
        }
        return url;
    }

    private static String fillPath(String relative, String name, Object value) throws IOException {
        if (relative == null) return null;
        String v = URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        return relative.replace("{" + name + "}", v);
    }

    private static long timeoutOf(Object extra) {
        if (extra == null) return 0;
        try {
            Field f = extra.getClass().getField("timeout");
            Object v = f.get(extra);
            return v instanceof Number ? ((Number) v).longValue() : 0;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private g toTyped(Object arg) {
        if (arg == null) return null;
        if (arg instanceof g) return (g) arg;
        if (arg instanceof String) return new com.bytedance.retrofit2.d.h((String) arg);
        String json = arg instanceof JsonElement ? arg.toString() : gson.toJson(arg);
        return new com.bytedance.retrofit2.d.d("application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void addPart(MultipartBody.Builder builder, String name, Object value) throws IOException {
        if (value == null) return;
        if (value instanceof com.bytedance.retrofit2.d.h) {
            builder.addFormDataPart(name, ((com.bytedance.retrofit2.d.h) value).getString());
        } else if (value instanceof g) {
            g typed = (g) value;
            builder.addFormDataPart(name, typed.fileName(), toRequestBody(typed));
        } else {
            builder.addFormDataPart(name, String.valueOf(value));
        }
    }

    private static g materialize(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        MediaType type = body.contentType();
        return new com.bytedance.retrofit2.d.d(type == null ? null : type.toString(), buffer.readByteArray());
    }

    private static RequestBody toRequestBody(final g typed) {
        if (typed instanceof com.bytedance.retrofit2.d.e) {
            return RequestBody.create(MediaType.parse(typed.mimeType()), ((com.bytedance.retrofit2.d.e) typed).file());
        }
        if (typed instanceof com.bytedance.retrofit2.d.d) {
            return RequestBody.create(typed.mimeType() == null ? null : MediaType.parse(typed.mimeType()),
                    ((com.bytedance.retrofit2.d.d) typed).getBytes());
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return typed.mimeType() == null ? null : MediaType.parse(typed.mimeType());
            }

            @Override
            public long contentLength() {
                return typed.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                typed.writeTo(sink.outputStream());
            }
        };
    }
}
