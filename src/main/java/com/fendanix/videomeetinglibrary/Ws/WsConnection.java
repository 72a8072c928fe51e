/*
 * Sends SOAP 1.1 requests to a .NET web service whose endpoint is the caller's base URL plus a
 * service path picked in the constructor from Constants.ThisAppName. GenericRequestMethod packs
 * credentials, a method name and a parameter string into one ProcessWebServiceRequest object and
 * hands it to Call_WS. Call_WS returns either the response text or an error string. Ws_URL is
 * rewritten on every call.
 */
package com.fendanix.videomeetinglibrary.Ws;

import android.content.Context;

import com.fendanix.videomeetinglibrary.Common.Constants;

import transport.SoapTransport;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WsConnection {

    String SOAP_ACTION = "http://vendor.example/webservices/ProcessWebServiceRequest";
    String METHOD_NAME = "ProcessWebServiceRequest";

    String NAMESPACE = "http://vendor.example/webservices/";

    String asmxName = "";
    String Ws_URL = "";

    Context conx;


    public WsConnection(Context ctx){
        conx=ctx;

        // An app name that matches none of the cases leaves asmxName at its initial value, so
        // Call_WS then posts to the base URL with no service path added.
        switch(Constants.ThisAppName)
        {
            case "ParentVUE":

                asmxName="/Service/PXPCommunication.asmx";

                break;

            case "TeacherVUE":

                asmxName="/Service/txpCommunication.asmx";

                break;


            case "AdminVUE":


                asmxName="/Service/AXPCommunication.asmx";

                break;

            case "CounselVUE":

                asmxName="/Service/CounselorCommunication.asmx";

                break;

            case "HealthVUE":

                asmxName="/Service/HealthCommunication.asmx";

                break;

        }



    }



    /**
     * Failures never propagate: a failure whose message is "timeout" returns
     * "<Exception>timeout</Exception>", and one with no message returns "Unknown Error.", so
     * callers must inspect the returned text.
     */
    public String Call_WS(SoapObject request,String url) {
        String resultValue="";

        Ws_URL=url + asmxName;

        try {

            // 110 = SOAP 1.1
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    110);
            envelope.setOutputSoapObject(request);
            // Switches ksoap2 to its .NET-compatible encoding of the request body.
            envelope.dotNet = true;
            SoapTransport recipient = new SoapTransport(Ws_URL);

            recipient.call(SOAP_ACTION, envelope);

            // A response that is not a simple primitive fails this cast, and the catch turns it
            // into an exception string.
            SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
            resultValue = resultsString.toString();



        } catch (Exception e) {
            e.printStackTrace();


            if(e.getMessage()!=null)
            {
              resultValue="<Exception>" + e.getMessage().toString()+"</Exception>";

            }else
            {
                resultValue ="Unknown Error.";

            }



        }

        return resultValue;

    }


    /**
     * The service method to run travels in the methodName property while the SOAP operation stays
     * ProcessWebServiceRequest; the call blocks until Call_WS returns.
     */
    public String GenericRequestMethod(String  userName,String  password,String webServiceUrl,String paramSt,String methodNamex)
    {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("userID", userName);
        request.addProperty("password", password);
        request.addProperty("skipLoginLog", "true");
        request.addProperty("webServiceHandleName", Constants.serviceName);
        request.addProperty("methodName", methodNamex);
        request.addProperty("paramStr", paramSt);

        String str = Call_WS(request,webServiceUrl);

        return str;


    }

}
