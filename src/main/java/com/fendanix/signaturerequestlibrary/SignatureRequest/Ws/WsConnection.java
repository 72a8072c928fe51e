/*
 * Builds a SOAP request for one generic server operation, sends it through SoapTransport and
 * returns the reply as text. The constructor picks a service path from Constants.ThisAppName.
 * Call_WS appends that path to the caller's base url on every call and keeps the result in Ws_URL.
 * GenericRequestMethod fills the fixed set of parameters and hands the request to Call_WS, so
 * callers get failures back as strings, not as exceptions.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest.Ws;

import android.content.Context;

import com.fendanix.signaturerequestlibrary.SignatureRequest.Common.Constants;

import transport.SoapTransport;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WsConnection {
    Context conx;
    String SOAP_ACTION ="http://school.example/webservices/ProcessWebServiceRequest";
    String METHOD_NAME = "ProcessWebServiceRequest";
    String NAMESPACE = "http://school.example/webservices/";

    String asmxName = "";
    String Ws_URL = "";

    public  WsConnection(Context _conx){
        this.conx = _conx;

        // An app name not listed here leaves asmxName empty, so requests go to the bare base url.
        switch (Constants.ThisAppName) {
            case "TeacherVUE":
                asmxName = "/Service/txpCommunication.asmx";
                break;
            case "ParentVUE":
                asmxName = "/Service/PXPCommunication.asmx";
                break;
            case "HealthVUE":
                asmxName = "/Service/HealthCommunication.asmx";
                break;
            case "AdminVUE":
                asmxName = "/Service/AXPCommunication.asmx";
                break;
            case "CounselVUE":
                asmxName = "/Service/CounselorCommunication.asmx";
                break;
        }
    }

    /**
     * The response must be a primitive. Any error, including a failed cast, returns the exception
     * message wrapped in Exception tags, or "Unknown Error." when the exception has no message.
     */
    public String Call_WS(SoapObject request, String url){

        Ws_URL = url + asmxName;

        try{

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            SoapTransport httpTransportSE = new SoapTransport(Ws_URL);
            httpTransportSE.call(SOAP_ACTION, envelope);
            SoapPrimitive detail = (SoapPrimitive) envelope.getResponse();
            return detail.toString();

        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage()!=null){

                return "<Exception>" + e.getMessage().toString() + "</Exception>";
            }
            return "Unknown Error.";
        }
    }

    /**
     * Every request names the same SOAP method. The real operation travels in methodName and
     * paramStr, with Constants.serviceName as the handler name, and skipLoginLog is always sent as
     * "true".
     */
    public String GenericRequestMethod(String userID, String password,String url,String paramStr,String methodName){
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("userID",userID);
        request.addProperty("password",password);
        request.addProperty("skipLoginLog","true");
        request.addProperty("webServiceHandleName", Constants.serviceName);
        request.addProperty("methodName",methodName);
        request.addProperty("paramStr",paramStr);

        return Call_WS(request,url);
    }

}
