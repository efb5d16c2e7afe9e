// Stand-in for the outside HTTP client http.client.WebConnection, with the members the app calls.
// It hands each GET on to jsoup. See README.
package http.client;

import org.jsoup.Jsoup;

import java.io.IOException;

public class WebConnection {
    public Request request;
    public Response response;

    public WebConnection(String url) {
        request = new Request(url);
    }

    public static class Request {
        public final String url;
        public boolean ignoreContentType;

        public Request(String url) {
            this.url = url;
        }
    }

    public static class Response {
        private final String body;

        private Response(String body) {
            this.body = body;
        }

        /** Sends the request as a GET. An HTTP error status throws. */
        public static Response execute(Request request, Response previous) throws IOException {
            return new Response(Jsoup.connect(request.url)
                    .ignoreContentType(request.ignoreContentType)
                    .execute()
                    .body());
        }

        public String body() {
            return body;
        }
    }
}
