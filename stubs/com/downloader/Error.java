// Stand-in for PRDownloader's Error: the failure message and HTTP response code (0 when the connection failed).
package com.downloader;

public class Error {
    private final String message;
    private final int responseCode;

    Error(String message, int responseCode) {
        this.message = message;
        this.responseCode = responseCode;
    }

    public String getServerErrorMessage() {
        return message;
    }
}
