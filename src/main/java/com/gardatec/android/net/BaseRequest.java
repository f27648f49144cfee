/*
 * Shared base for HTTP requests whose results are collected in a Bundle. A subclass's execute
 * obtains a client from createHttpClient and may route through proxyHost. It must call copyHeaders
 * before handleResponse, because handleResponse looks up the Content-Encoding header from the
 * Bundle to decide on gzip. readEntity then stores the body under "data". The on* methods record
 * the outcome as an "op_code" integer from 1 to 5, and the aborted flag lets a running read stop
 * early.
 */
package com.gardatec.android.net;

import android.net.Proxy;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class BaseRequest
{
  private static final String LOG_TAG = BaseRequest.class.getSimpleName();
  /**
   * Stays null when no system default proxy host exists or when the proxy lookup was skipped.
   */
  protected HttpHost proxyHost = null;
  /**
   * Checked before each 1024-byte read, so setting it stops the body download at the next chunk.
   */
  protected volatile boolean aborted = false;
  
  public BaseRequest()
  {
  }
  
  /**
   * Passing true skips the proxy lookup and leaves proxyHost null.
   */
  public BaseRequest(boolean disableProxy)
  {
    if (!disableProxy) {
      configureProxy();
    }
  }
  
  public void configureProxy()
  {
    String host = Proxy.getDefaultHost();
    int port = Proxy.getDefaultPort();
    if (host != null) {
      this.proxyHost = new HttpHost(host, port);
    }
    Logger.log(LOG_TAG, "proxy----->" + host + ":" + port);
  }
  
  protected void onStarted(Bundle extras)
  {
    extras.putInt("op_code", 1);
  }
  
  protected void readEntity(Bundle extras, HttpEntity entity, boolean gzip)
  {
    Logger.log(LOG_TAG, "ContentLength-->", entity.getContentLength());
    InputStream is = null;
    try
    {
      // If opening the stream fails, is stays null, and the method then writes neither data nor an
      // op_code.
      if (gzip) {
        is = new GZIPInputStream(entity.getContent());
      } else {
        is = entity.getContent();
      }
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    if (is != null)
    {
      byte[] buffer = new byte[1024];
      int bytesRead = 0;
      
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      boolean failed = false;
      try
      {
        // The loop ends when the stream is exhausted, a read returns zero, the request is aborted
        // or a read throws. After a read error no data is stored and the error op_code is set.
        while (!this.aborted)
        {
          bytesRead = is.read(buffer);
          if (bytesRead <= 0) {
            break;
          }
          output.write(buffer, 0, bytesRead);
        }
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        failed = true;
      }
      if (this.aborted)
      {
        onAborted(extras);
      }
      else if (failed)
      {
        onError(extras);
      }
      else
      {
        byte[] data = output.toByteArray();
        extras.putByteArray("data", data);
        // op_code 1 is set only after the complete body has been put under "data".
        onStarted(extras);
        Logger.log(LOG_TAG, "read_len-->" + data.length);
      }
      try
      {
        if (is != null) {
          is.close();
        }
        if (output != null) {
          output.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  protected void onProgress(Bundle extras)
  {
    extras.putInt("op_code", 2);
  }
  
  protected void copyHeaders(Bundle extras, HttpResponse response)
  {
    Header[] headers = response.getAllHeaders();
    int size = response.getAllHeaders().length;
    // Each header is stored under its own name, so a repeated header name keeps only its last
    // value.
    for (int i = 0; i < size; i++) {
      extras.putString(headers[i].getName(), headers[i].getValue());
    }
  }
  
  public HttpClient createHttpClient()
  {
    BasicHttpParams params = new BasicHttpParams();
    
    // Connecting may take up to 20 seconds, and waiting for data up to 120 seconds.
    HttpConnectionParams.setConnectionTimeout(params, 20000);
    HttpConnectionParams.setSoTimeout(params, 120000);
    HttpClientParams.setRedirecting(params, true);
    
    DefaultHttpClient client = null;
    try
    {
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      SSLSocketFactory factory = TlsSocketFactory.getInstance();
      factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      
      schemeRegistry.register(new Scheme("https", factory, 443));
      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      
      // This manager handles a single connection, so one client should not run concurrent
      // requests.
      SingleClientConnManager cm = new SingleClientConnManager(params, schemeRegistry);
      client = new DefaultHttpClient(cm, params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      client = new DefaultHttpClient(params);
    }
    return client;
  }
  
  protected void handleResponse(Bundle extras, HttpResponse response)
  {
    HttpEntity entity = response.getEntity();
    
    String contentEncoding = extras.getString("Content-Encoding");
    Logger.log(LOG_TAG, "Content-Encoding:" + contentEncoding);
    // indexOf also matches values such as "x-gzip". A missing header, or one stored under a
    // different letter case, means the body is read as is.
    if ((contentEncoding != null) && (contentEncoding.indexOf("gzip") >= 0)) {
      readEntity(extras, entity, true);
    } else {
      readEntity(extras, entity, false);
    }
  }
  
  protected void onFinished(Bundle extras)
  {
    extras.putInt("op_code", 3);
  }
  
  protected void onAborted(Bundle extras)
  {
    extras.putInt("op_code", 4);
  }
  
  protected void onError(Bundle extras)
  {
    extras.putInt("op_code", 5);
  }
  
  /**
   * Performs the request for url and returns the Bundle of headers, data and op_code.
   */
  public abstract Bundle execute(String url);
}
