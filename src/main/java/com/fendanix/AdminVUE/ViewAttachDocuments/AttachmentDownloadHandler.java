/*
 * Parses an XML response with SAX to take one document's metadata and its Base64 content, and
 * saves the decoded bytes as a file. startElement builds currentDocument from DocumentData or
 * AttachmentXML attributes and records any RT_ERROR message. characters gathers trimmed text into
 * a buffer that endElement clears after every closing tag. When a Base64Code element closes,
 * endElement picks a Download/AdminVUE folder, checks that the file name stays inside it, writes
 * the file and stores its path in savedPath. startDocument must run first because it creates the
 * buffer.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AttachmentDownloadHandler extends DefaultHandler {

	/**
	 * Holds the ERROR_MESSAGE attribute of the last RT_ERROR element; it is not reset by
	 * startDocument, so it keeps any earlier value (null at first) when none appears.
	 */
	public String errorMessage;
	/**
	 * Replaced at each DocumentData or AttachmentXML start tag, so after parsing it holds the last
	 * such document, with savedPath filled only if its file was written.
	 */
	public DocumentInfo currentDocument;
	/**
	 * Used only on Android versions newer than Q to reach the storage service, so it must be set
	 * before such a parse meets a Base64Code element.
	 */
	public Context context;
	private StringBuilder text;

	/**
	 * Returns false instead of throwing on any failure, such as malformed Base64 or an unwritable
	 * path, so callers only need to test the result; an existing file at that path is replaced.
	 */
	boolean writeBase64ToFile(String base64, String fileName) {

		boolean valueReturned = false;

		try {

			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
			try (OutputStream stream = new FileOutputStream(fileName)) {
				stream.write(bytes);
			}

			valueReturned = true;

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return valueReturned;

	}

	/**
	 * Compares canonical paths, so '..' parts and symbolic links are resolved before the prefix
	 * test. The separator added to the folder stops a sibling such as /x/AdminVUE2/a.pdf from
	 * matching /x/AdminVUE. /x/AdminVUE/a.pdf passes, while a name of ../a.pdf resolves to
	 * /x/a.pdf and fails; an IOException also counts as outside.
	 */
	private static boolean isWithinFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			return false;
		}
	}

	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (ch != null) {
			// Each chunk is trimmed before it is appended, so whitespace at chunk edges is dropped
			// and Base64 lines join into one string; whitespace-only chunks add nothing.
			String temp = new String(ch, start, length);
			if(temp!=null && temp.trim().length()>0){
				text.append(temp.trim());
			}
		}
	}



	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if (localName.equalsIgnoreCase("Base64Code")) {
			// Store attachment in the Download/AdminVUE folder
			if(currentDocument!=null && text.toString().length()>0){				
				String fileName = currentDocument.fileName;
				String fullPath = "";			
				// Up to Android Q the public Downloads directory is used; newer versions build the
				// path from the directory of the first storage volume.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
					File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/AdminVUE");
			         if(!file.exists()){
			        	 file.mkdirs();
			         } 	        	 
			         File targetFile = new File(file, fileName);
			         // fullPath stays empty when the name resolves outside the folder, and that
			         // skips the write below.
			         if (isWithinFolder(file, targetFile)) {
			        	 fullPath = targetFile.toString();
			         }
				}
				else {							
					StorageManager storageManager;
					List<StorageVolume> volumes;
					storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
					volumes = storageManager.getStorageVolumes();
					StorageVolume vol = volumes.get(0);
					File file = new File(vol.getDirectory()+"/Download/AdminVUE");
					 if(!file.exists()){
			        	 file.mkdirs();
			         } 	        	 
			         File targetFile = new File(file, fileName);
			         if (isWithinFolder(file, targetFile)) {
			        	 fullPath =targetFile.toString(); 
			         }
				}
				if (fullPath.length() > 0) {
					if (writeBase64ToFile(text.toString(), fullPath)) {
						currentDocument.savedPath = fullPath;
					}
				}
			}
			
			
		} //if
		
		// Because the buffer is cleared at every end tag, the Base64 text holds only content
		// gathered since the previous closing tag.
		text.setLength(0);
		
		

	}//endelement

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();

	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		int indexCounter;
		int attrLen;
		String tmpAttrName;
		String tmpAttrValue;
		attrLen = attributes.getLength();
		indexCounter = 0;

		if (localName.equalsIgnoreCase("DocumentData")) {
			currentDocument = new DocumentInfo();
			for (indexCounter = 0; indexCounter < attrLen; indexCounter++) {
				tmpAttrName = attributes.getQName(indexCounter);
				tmpAttrValue = attributes.getValue(indexCounter);	
				
				// Attribute names are matched without regard to case; FileName also seeds
				// displayName.
				if (tmpAttrName.equalsIgnoreCase("DocumentGU")) {
					currentDocument.documentGU = tmpAttrValue;

				} else if (tmpAttrName.equalsIgnoreCase("FileName")) {
					currentDocument.fileName = tmpAttrValue;
					currentDocument.displayName = currentDocument.fileName;

				}else if (tmpAttrName.equalsIgnoreCase("Category")) {
							currentDocument.category = tmpAttrValue;
				}else if (tmpAttrName.equalsIgnoreCase("DocType")) {
								currentDocument.typeCode = tmpAttrValue;
				}else if (tmpAttrName.equalsIgnoreCase("FileData")) {
				}
			}
		}
		
		// AttachmentXML uses DocumentName for both names and, like DocumentData, starts a fresh
		// document that replaces any earlier one.
		if (localName.equalsIgnoreCase("AttachmentXML")) {
			currentDocument = new DocumentInfo();
			for (indexCounter = 0; indexCounter < attrLen; indexCounter++) {
				tmpAttrName = attributes.getQName(indexCounter);
				tmpAttrValue = attributes.getValue(indexCounter);	
					 if (tmpAttrName.equalsIgnoreCase("DocumentName")) {
						currentDocument.displayName = tmpAttrValue;
						currentDocument.fileName = tmpAttrValue;
				}
			}
		}else if (localName.equalsIgnoreCase("RT_ERROR")) {
			for (indexCounter = 0; indexCounter < attrLen; indexCounter++) {
				tmpAttrName = attributes.getQName(indexCounter);
				tmpAttrValue = attributes.getValue(indexCounter);
				
				if (tmpAttrName.equalsIgnoreCase("ERROR_MESSAGE")) {
					errorMessage = tmpAttrValue;
				}
			}
		}
	}

}
