/*
 * Sends requests to one SOAP operation and returns the server's reply as a string. Each public
 * call method fills a SoapObject with the same core properties (user, password, skip-login-log
 * flag, handler name, method name, parameter string). Many of them first wrap their arguments in a
 * small <Parms> XML text using escapeXml. They then pass the object to sendRequest or
 * sendRequestNoCookies, which append servicePath to the caller's base URL. sendRequest also sends
 * a Cookie header built from the static maps shared by all instances and stores Set-Cookie replies
 * for later calls. Failures are not thrown; they come back as an <Exception> string, "Unknown
 * Error." or an empty string.
 */
package crypto;

import app.core.AppUtils;
import app.crypto.AesCipher;
import http.HttpHeader;
import transport.SoapTransport;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WebServiceClient {
    /**
     * soapAction, operationName and namespace identify the SOAP operation; url is overwritten by
     * each request with base URL plus servicePath, so it holds the latest call's target.
     */
    String soapAction;
    String operationName;
    String namespace;
    String servicePath;
    String url;
    Context context;
    AesCipher helper;

    /**
     * Static, so every instance shares one cookie store. A cookie a server sets is sent by later
     * sendRequest calls to the same host only (cookieHosts); the key-version cookie goes to every
     * host.
     */
    static HashMap<String, String> cookies = new HashMap<>();
    /**
     * Maps a cookie name to the host of the response that set it; sendRequest compares this host
     * with the request host case-insensitively.
     */
    static HashMap<String, String> cookieHosts = new HashMap<>();

    /**
     * Fills in the fixed operation values; url stays empty until the first request. An exception
     * while creating the cipher is printed and swallowed, leaving helper null while context is
     * already set.
     */
    public WebServiceClient(Context ctx) {
        soapAction = "http://vendor.example/webservices/ProcessWebServiceRequest";
        operationName = "ProcessWebServiceRequest";
        namespace = "http://vendor.example/webservices/";
        servicePath = "/Service/AXPCommunication.asmx";
        url = "";

        try {
            context = ctx;
            helper = new AesCipher();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes the five XML special characters, so a value can go inside element text or
     * double-quoted attributes. For example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. A null
     * input returns null. Concatenating that null into a parameter string writes the literal text
     * null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs at the start of every sendRequest. When AppUtils.checkLicense(false) returns true, the
     * stored key-version cookie is dropped and immediately re-added from
     * AppUtils.getLicenseData(). Otherwise an existing value is kept and only a missing one is
     * filled in. A null from getLicenseData is stored as is, and the Cookie header then carries
     * the text null for it.
     */
    private void updateKeyVersion() {
        if (AppUtils.checkLicense(false)) {
            clearKeyVersion();
        }
        String key = AppUtils.getLicenseData();
        if ((cookies != null) && (!cookies.containsKey("edupointkeyversion"))) {
            cookies.put("edupointkeyversion", key);
        }
    }

    /**
     * Passes every argument unchanged to callServiceWithUrl.
     */
    public String callService(String userName, String password, String strUrl, String paramString, String methodName) {

        return callServiceWithUrl(userName, password, strUrl, paramString, methodName);
    }

    /**
     * Builds the standard request with skipLoginLog "false" and sends it through sendRequest.
     * methodName selects the server-side method, and paramString is sent unescaped, so the caller
     * must supply well-formed parameter text.
     */
    public String callServiceWithUrl(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequest(Request, strUrl);

        return result;
    }

    /**
     * Same properties as callServiceWithUrl, but sent through sendRequestNoCookies. No Cookie
     * header goes out, Set-Cookie replies are not stored, and the key-version cookie is not
     * refreshed.
     */
    public String callServiceNoCookies(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequestNoCookies(Request, strUrl);

        return result;
    }

    /**
     * Builds the same request as callServiceWithUrl (skipLoginLog "false") and sends it with
     * cookies through sendRequest.
     */
    public String callServiceLogged(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequest(Request, strUrl);

        return result;
    }

    /**
     * Builds the same request as callServiceWithUrl (skipLoginLog "false") and sends it with
     * cookies through sendRequest.
     */
    public String callServiceLoggedAlt(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequest(Request, strUrl);

        return result;
    }

    /**
     * Builds the same request as callServiceWithUrl (skipLoginLog "false") and sends it with
     * cookies through sendRequest.
     */
    public String callServiceLoggedSecond(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequest(Request, strUrl);

        return result;
    }

    /**
     * Differs from callServiceWithUrl only in sending skipLoginLog as "true".
     */
    public String callServiceSilent(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequest(Request, strUrl);

        return result;
    }

    /**
     * Differs from callServiceWithUrl only in sending skipLoginLog as "true".
     */
    public String callServiceSilentAlt(String userName, String password, String strUrl, String paramString, String methodName) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        String result = sendRequest(Request, strUrl);

        return result;
    }

    /**
     * Order matters here: the key-version cookie is refreshed before the Cookie header is built,
     * so it is sent on this very call. Cookies from the response are stored before the body is
     * read, so they are kept even if reading the body then fails.
     */
    public String sendRequest(SoapObject Request, String strUrl) {
        String xmlResponse = "";
        // Plain concatenation: a base URL ending in a slash gives two slashes before Service.
        url = strUrl + servicePath;

        List<HttpHeader> headerList = new ArrayList<>();
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(Request);
            // Makes ksoap2 serialize the properties in the form .NET SOAP services expect.
            envelope.dotNet = true;

            updateKeyVersion();

            // Cookie header: app identification followed by the stored cookies of this host
            String host = String.valueOf(Uri.parse(strUrl).getHost());
            List<String> cookieList = new ArrayList<>();
            for (String key : cookies.keySet()) {
                // A cookie bound to another host is skipped; a cookie with no host entry goes to
                // every host.
                if (cookieHosts.containsKey(key) && !cookieHosts.get(key).equalsIgnoreCase(host)) continue;
                cookieList.add(key + "=" + cookies.get(key));
            }
            // The header starts with the fixed app identification pair, and each selected cookie
            // is appended after a ";" with no space. For example, a stored sid=abc from this host
            // yields the identification pair followed by ";sid=abc". HashMap gives no fixed
            // iteration order, so cookie order can differ between calls.
            String strHeaderCookie = "AppNameOSAndVersion=AdminVUE|Android|5.6.3 (Build 219)";
            for (String cookie : cookieList) {
                if (strHeaderCookie.length() == 0) {
                    strHeaderCookie = cookie;
                    continue;
                }
                strHeaderCookie = strHeaderCookie + ";" + cookie;
            }
            headerList.add(new HttpHeader("Cookie", strHeaderCookie));

            SoapTransport httpTransport = new SoapTransport(url);

            // The headers returned here are the only source of the Set-Cookie values stored below.
            List<HttpHeader> responseHeaderList = httpTransport.callWithHeaders(soapAction, envelope, headerList);
            // Prints each response header's name, not its value, to standard output.
            for (int i = 0; i < responseHeaderList.size(); i++) {
                HttpHeader header = responseHeaderList.get(i);
                System.out.println("Header" + i + "=" + header.getKey());
            }
            // Remember the cookies the server sets for the following requests
            for (int i = 0; i < responseHeaderList.size(); i++) {
                HttpHeader header = responseHeaderList.get(i);
                String strKey = header.getKey();
                String strValue = header.getValue();

                if ((strKey != null) && (strValue != null)) {
                    if (strKey.equalsIgnoreCase("Set-Cookie")) {
                        // Keeps only the first name=value pair and drops attributes such as Path
                        // or Expires. For example, "sid=abc; Path=/" gives name sid and value abc.
                        // A pair with no "=" makes substring(0, -1) throw, which jumps to the
                        // catch block below without reading the SOAP body.
                        String strChunk = strValue.indexOf(";") >= 0 ? strValue.substring(0, strValue.indexOf(";")) : strValue;
                        String chunkKey = strChunk.substring(0, strChunk.indexOf("="));
                        if (cookies.containsKey(chunkKey)) {
                            cookies.remove(chunkKey);
                        }
                        cookies.put(chunkKey, strChunk.substring(strChunk.indexOf("=") + 1));
                        // Rebinds the cookie to the host of this response, so a later Set-Cookie
                        // of the same name from another host moves it there.
                        cookieHosts.put(chunkKey, host);
                    }
                }
            }

            // ksoap2 throws SoapFault here when the body is a fault, so the fault text ends up in
            // the catch block below.
            Object object = envelope.getResponse();
            // Only a primitive result is returned; a structured SoapObject reply yields an empty
            // string.
            xmlResponse = object instanceof SoapPrimitive ? ((SoapPrimitive) object).toString() : "";

        } catch (Exception exception) {
            exception.printStackTrace();
            // A null message gives "Unknown Error.". A message equal to "timeout" in any case
            // gives the timeout text, and any other message is wrapped, so "Connection refused"
            // becomes <Exception>Connection refused</Exception>.
            if (!(exception.getMessage() != null)) {
                xmlResponse = "Unknown Error.";
            } else if (exception.getMessage().equalsIgnoreCase("timeout")) {
                xmlResponse = "<Exception>The request timed out.</Exception>";
            } else {
                xmlResponse = "<Exception>" + exception.getMessage().toString() + "</Exception>";
            }
        }
        return xmlResponse;
    }

    /**
     * Like sendRequest, but without cookies. An exception with a null message returns an empty
     * string.
     */
    public String sendRequestNoCookies(SoapObject Request, String strUrl) {
        String xmlResponse = "";
        url = strUrl + servicePath;
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(Request);
            envelope.dotNet = true;

            SoapTransport httpTransport = new SoapTransport(url);
            // Sends no headers and skips updateKeyVersion, so neither cookie map is read or
            // changed.
            httpTransport.call(soapAction, envelope);

            Object object = envelope.getResponse();
            // Unlike sendRequest, any response type is returned through toString; only a null
            // response gives "".
            xmlResponse = object == null ? "" : object.toString();

        } catch (Exception exception) {
            exception.printStackTrace();
            if (exception.getMessage() != null)
                xmlResponse = "<Exception>" + exception.getMessage().toString() + "</Exception>";
        }
        return xmlResponse;
    }

    /**
     * Acts on the static store, so the next sendRequest on any instance re-adds the cookie from
     * AppUtils.getLicenseData.
     */
    public void clearKeyVersion() {
        if (cookies != null) {
            cookies.remove("edupointkeyversion");
        }

    }

    /**
     * Records the base URL with AppUtils.setServerUrl before sending, so it stays stored even when
     * the test request fails. It sends empty credentials, an empty parameter string and
     * skipLoginLog "true".
     */
    public String testWebServiceUrl(String url) {
        // sendRequest sets this field again to the same value.
        this.url = url + servicePath;
        AppUtils.setServerUrl(url);

        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", "");
        Request.addProperty("password", "");
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "TestWebServiceURL");
        Request.addProperty("paramStr", "");

        String xmlResponSoapObject = sendRequest(Request, url);

        return xmlResponSoapObject;
    }

    /**
     * Asks for method UserInfo with skipLoginLog "false"; paramString is sent unescaped.
     */
    public String getUserInfo(String userName, String password, String strUrl, String paramString) {
        SoapObject Request = new SoapObject(namespace, operationName);
        Request.addProperty("userID", userName);
        Request.addProperty("password", password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "UserInfo");
        Request.addProperty("paramStr", paramString);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getAttendanceInfo(String UserStudentGU, String UserOrganizationYearGU, String Username, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        // Both IDs are escaped before insertion; the space between the two elements is plain
        // whitespace inside <Parms>.
        String strParams = "<Parms><sisNumber>" + escapeXml(UserStudentGU) + "</sisNumber> <OrganizationYearGU>" + escapeXml(UserOrganizationYearGU) + "</OrganizationYearGU></Parms>";

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "AttendanceInfo");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getGradeBook(String UserStudentGU, String UserOrganizationYearGU, String Username, String Password, String RepPeriod, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        String strParams = "<Parms><sisNumber>" + escapeXml(UserStudentGU) + "</sisNumber> <OrganizationYearGU>" + escapeXml(UserOrganizationYearGU) + "</OrganizationYearGU></Parms>";
        // ReportPeriod is added only for a non-null, non-empty value. For example, "" keeps the
        // two-element form, while "2" appends <ReportPeriod>2</ReportPeriod>.
        if ((RepPeriod != null) && (!RepPeriod.equalsIgnoreCase(""))) {
            strParams = "<Parms><sisNumber>" + escapeXml(UserStudentGU) + "</sisNumber> <OrganizationYearGU>" + escapeXml(UserOrganizationYearGU) + "</OrganizationYearGU> <ReportPeriod>" + escapeXml(RepPeriod) + "</ReportPeriod></Parms>";
        }
        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "GradeBook");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    /**
     * Takes no parameters from the caller and always sends an empty <Parms></Parms>.
     */
    public String getIncidentReferralInfo(String UserName, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        Request.addProperty("userID", UserName);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "IncidentReferralInfo");
        Request.addProperty("paramStr", "<Parms></Parms>");

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getStudentInfo(String StudentId, String UserName, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        // Wraps the single ID in a sisNumber element, the same shape used by
        // getStudentDisciplineInfo.
        String strParams = "<Parms><sisNumber>" + escapeXml(StudentId) + "</sisNumber></Parms>";

        Request.addProperty("userID", UserName);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "StudentInfo");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getStudentDisciplineInfo(String StudentId, String UserName, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        // The method name string below is sent exactly as written; the server matches it
        // literally.
        String strParams = "<Parms><sisNumber>" + escapeXml(StudentId) + "</sisNumber></Parms>";

        Request.addProperty("userID", UserName);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "StudentDiscplineInfo");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getParentInfo(String UserStudentGU, String Username, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        // Uses a StudentGU element where the student methods above use sisNumber.
        String strParams = "<Parms><StudentGU>" + escapeXml(UserStudentGU) + "</StudentGU></Parms>";

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "GetParentInfo");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    /**
     * strParams is sent unescaped, and skipLoginLog is "1" where other methods send "true" or
     * "false".
     */
    public String updateIncident(String strParams, String Username, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "1");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "UpdateIncident");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    /**
     * Same request as updateIncident, sent without cookies through sendRequestNoCookies.
     */
    public String updateIncidentNoCookies(String strParams, String Username, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "1");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "UpdateIncident");
        Request.addProperty("paramStr", strParams);

        String xmlResponSoapObject = sendRequestNoCookies(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String uploadAttachedDoc(String Username, String Password, String strUrl, String studentGu, String fileNameOfDocument, String category, String comment, String base64Code) {
        SoapObject Request = new SoapObject(namespace, operationName);
        // All values go into double-quoted attributes, so escapeXml turns a quote in a comment
        // into &quot;. The Base64 file content travels inline, so the request grows with the file
        // size.
        String strXmlParms = "<Parms>" +
                "<GBDocumentData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                "<DocumentDatas><DocumentData StudentGU=\"" + escapeXml(studentGu) + "\" FileName=\"" + escapeXml(fileNameOfDocument) + "\" Category=\"" + escapeXml(category) + "\" Comment=\"" + escapeXml(comment) + "\" Base64Code=\"" + escapeXml(base64Code) + "\"/></DocumentDatas></GBDocumentData></Parms>";

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        // Adds a "parent" property set to "false", which the generic call methods do not send.
        Request.addProperty("parent", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "UploadContentOfAttachedDoc");
        Request.addProperty("paramStr", strXmlParms);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String uploadOlrDocumentData(String Username, String Password, String strUrl, String studentGu, String fileNameOfDocument, String doctype, String documentID, String base64Code) {
        SoapObject Request = new SoapObject(namespace, operationName);
        // Same layout as uploadAttachedDoc under OLRDocumentData; studentGu goes into the
        // PxpOenPrgGU attribute and doctype and documentID replace category and comment.
        String strXmlParms = "<Parms>" +
                "<OLRDocumentData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                "<DocumentDatas><DocumentData PxpOenPrgGU=\"" + escapeXml(studentGu) + "\" FileName=\"" + escapeXml(fileNameOfDocument) + "\" DocType=\"" + escapeXml(doctype) + "\" DocumentID=\"" + escapeXml(documentID) + "\" Base64Code=\"" + escapeXml(base64Code) +
                "\"/></DocumentDatas>" +
                "</OLRDocumentData>" +
                "</Parms>";

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("parent", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "UploadOLRDocumentData");
        Request.addProperty("paramStr", strXmlParms);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getBusRouteList(String Username, String Password, String strUrl, String FromOrToRoute) {
        SoapObject Request = new SoapObject(namespace, operationName);

        // The route argument is escaped and sent as the only parameter element.
        String StrPrams = "<Parms><FromOrToRoute>" + escapeXml(FromOrToRoute) + "</FromOrToRoute></Parms>";

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "GetBusRouteList");
        Request.addProperty("paramStr", StrPrams);
        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getSoundFile(String StudentSchoolYearGU, String Username, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);
        // Sends the school-year ID as the only parameter and also sets "parent" to "false".
        String strXmlParms = "<Parms><StudentSchoolYearGU>" + escapeXml(StudentSchoolYearGU) + "</StudentSchoolYearGU></Parms>";

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("parent", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "GetSoundFile");
        Request.addProperty("paramStr", strXmlParms);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    public String getOrUpdatePushNotePreferences(String studentGu, String staffGu, String studentSchoolYearGu, String Username, String Password, String strUrl) {
        SoapObject Request = new SoapObject(namespace, operationName);
        String strXmlParms = "";
        // A null studentGu selects the GetAllWatchedStudents form and ignores the other IDs. An
        // empty string is not null, so it takes the three-element branch.
        if (studentGu == null) {
            strXmlParms = "<Parms><GetAllWatchedStudents>true</GetAllWatchedStudents></Parms>";
        } else {
            strXmlParms = "<Parms><StudentGU>" + escapeXml(studentGu) + "</StudentGU><StaffGU>" + escapeXml(staffGu) + "</StaffGU><StudentSchoolYearGU>" + escapeXml(studentSchoolYearGu) + "</StudentSchoolYearGU></Parms>";
        }

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "true");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", "GetOrUpdatePushNotePreferences");
        Request.addProperty("paramStr", strXmlParms);

        String xmlResponSoapObject = sendRequest(Request, strUrl);

        return xmlResponSoapObject;
    }

    // Multi Web Service support
    public String processMultiWebRequest(String Username, String Password, String strUrl, String paramString, String methodName, String appID, String value, String organization, String tenant) {
        // Swaps soapAction for the duration of this call and restores it afterwards. sendRequest
        // catches exceptions, so the restore is reached after the failures it handles. The
        // operation name is passed directly, so the operationName field is left unchanged.
        String defaultSoapAction = soapAction;
        soapAction = "http://vendor.example/webservices/ProcessWebServiceRequestMultiWeb2";
        SoapObject Request = new SoapObject(namespace, "ProcessWebServiceRequestMultiWeb2");

        Request.addProperty("userID", Username);
        Request.addProperty("password", Password);
        Request.addProperty("skipLoginLog", "false");
        Request.addProperty("webServiceHandleName", "AXPWebServices");
        Request.addProperty("methodName", methodName);
        Request.addProperty("paramStr", paramString);

        // The last four arguments become four extra properties in order: appID as token, value as
        // solu, organization as decode and tenant as regenerateSessionID.
        Request.addProperty("token", appID);
        Request.addProperty("solu", value);
        Request.addProperty("decode", organization);
        Request.addProperty("regenerateSessionID", tenant);

        String xmlResponSoapObject = sendRequest(Request, strUrl);
        soapAction = defaultSoapAction;

        return xmlResponSoapObject;
    }
}
