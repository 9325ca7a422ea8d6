/*
 * Base for request objects, each of which owns one AsyncHttpClient. The client is built in the
 * constructor, given the default SSL socket factory and then a timeout. Subclasses send through
 * that client to connectionUrl and pass themselves to their response handler. The success and
 * failure handlers are exposed through getters and can be replaced with the setters after
 * construction. logReq gives subclasses a shared debug log of the request JSON.
 */
package net.norlanex.bsm.dao;

import com.loopj.android.http.AsyncHttpClient;

import app.common.AppLogger;

import net.norlanex.bsm.dao.dto.request.BaseRequestDto;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

import org.apache.http.conn.ssl.SSLSocketFactory;

public abstract class BaseDao {
	/**
	 * Each constructor creates a new client, so instances never share one; headers added to it
	 * stay for later requests on the same instance.
	 */
	protected AsyncHttpClient client = null;
	
    protected BaseResponseSuccessHandler onSuccessHandler;
    protected BaseResponseFailureHandler onFailureHandler;

    /**
     * In milliseconds. The four-argument constructor overwrites it before the client is built, so
     * the client always gets the value that applies.
     */
    protected int timeout = 10000;
    protected String connectionUrl;

	private final String TAG = BaseDao.class.getCanonicalName();

    /**
     * Constructor using the default timeout
     * 
     * @param onSuccessHandler
     * @param onFailureHandler
     * @param connectionUrl
     */
    public BaseDao(  BaseResponseSuccessHandler onSuccessHandler, BaseResponseFailureHandler onFailureHandler, String connectionUrl){
        
        this.onSuccessHandler = onSuccessHandler;
        this.onFailureHandler = onFailureHandler;
        this.connectionUrl = connectionUrl;

        // Builds the client, installs the default SSL socket factory, then applies the timeout.
        client = new AsyncHttpClient();
        this.setupSsl(client);
        client.setTimeout(timeout);
    }

    
    /**
     * Same as the three-argument constructor, but with a caller-chosen timeout in milliseconds.
     */
    public BaseDao(  BaseResponseSuccessHandler onSuccessHandler, BaseResponseFailureHandler onFailureHandler, int timeout, String connectionUrl){
        
    	this.onSuccessHandler = onSuccessHandler;
        this.onFailureHandler = onFailureHandler;
        this.timeout = timeout;
        this.connectionUrl = connectionUrl;

        client = new AsyncHttpClient();
        this.setupSsl(client);
        client.setTimeout(timeout);
    }
    
    /**
     * @return the connectionUrl
     */
    public String getConnectionUrl() {
        return connectionUrl;
    }


    /**
     * @return the onFailureHandler
     */
    public BaseResponseFailureHandler getOnFailureHandler() {
        return onFailureHandler;
    }


    /**
     * @return the onSuccessHandler
     */
    public BaseResponseSuccessHandler getOnSuccessHandler() {
        return onSuccessHandler;
    }


    /**
     * Logs only when both the request and its JSON object are non-null; otherwise it does nothing.
     */
    protected void logReq(BaseRequestDto req){
    	if(req!=null&& req.getJsonObject()!=null)
    	AppLogger.logDebug(TAG, "post: "+req.getJsonObject());
    }
    /**
     * @param onFailureHandler the onFailureHandler to set
     */
    public void setOnFailureHandler(BaseResponseFailureHandler onFailureHandler) {
        this.onFailureHandler = onFailureHandler;
    }


    /**
     * @param onSuccessHandler the onSuccessHandler to set
     */
    public void setOnSuccessHandler(BaseResponseSuccessHandler onSuccessHandler) {
        this.onSuccessHandler = onSuccessHandler;
    }

    /**
     * Method for setup Ssl conection to this dao client
     * 
     * @param client
     */
    protected void setupSsl(AsyncHttpClient client){
        
        // Any exception from getting or installing the factory is caught and ignored, so
        // construction continues with whatever factory the client already had.
        try {
            //Default SSLSocketFactory with certificate and host name verification
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                       
            client.setSSLSocketFactory(sf);
        } catch (Exception e) {
        }
    }
}
