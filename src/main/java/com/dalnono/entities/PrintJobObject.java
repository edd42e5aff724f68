/*
 * Describes one print job: its ID, layout, copy count, page range, document and report path, the
 * available printers and the selected one, a silent-print flag, and the PrintEventParamsObject
 * that carries the event's identifiers. Gson maps each field from a PascalCase key identical to
 * its name. objectToString produces matching JSON-style text by calling objectToString on every
 * ObjectPrinter and on the nested event parameters, so both of those must be set before it is
 * called.
 */
package com.dalnono.entities;

import com.dalnono.utilities.Utilities;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintJobObject implements Serializable{
	/**
	 * Fixed version number for Java serialization of this class.
	 */
	private static final long serialVersionUID = -6183753621916549183L;
	
	/**
	 * Each key matches the field name exactly and has no alternate, so Gson reads only the
	 * PascalCase spelling for these fields.
	 */
	@SerializedName("ImageFormat")
	private String ImageFormat;
	
	@SerializedName("DocumentName")
	private String DocumentName;
	
	@SerializedName("Landscape")
	private boolean Landscape;
	
	@SerializedName("NumberOfCopies")
	private int NumberOfCopies;
	
	@SerializedName("Pages")
	private String Pages;
	
	@SerializedName("PrintJobId")
	private int PrintJobId;
	
	@SerializedName("PrinterName")
	private String PrinterName;

	@SerializedName("DateCreated")
	private String DateCreated;
	
	@SerializedName("SelectedPrinter")
	private String SelectedPrinter;
	
	@SerializedName("Printers")
	private ArrayList<ObjectPrinter> Printers;

	@SerializedName("SilentPrint")
	private boolean SilentPrint;

	@SerializedName("ReportPath")
	private String ReportPath;

	@SerializedName("ProcessEventParameters")
	private PrintEventParamsObject ProcessEventParameters;

	public PrintJobObject() {
	}
	
	public int getPrintJobId() {
		return PrintJobId;
	}

	public void setPrintJobId(int printJobId) {
		PrintJobId = printJobId;
	}

	public int getNumberOfCopies() {
		return NumberOfCopies;
	}

	public void setNumberOfCopies(int numberOfCopies) {
		NumberOfCopies = numberOfCopies;
	}

	public boolean isLandscape() {
		return Landscape;
	}

	public void setLandscape(boolean landscape) {
		Landscape = landscape;
	}

	public String getPrinterName() {
		return PrinterName;
	}

	public void setPrinterName(String printerName) {
		PrinterName = printerName;
	}

	public String getImageFormat() {
		return ImageFormat;
	}

	public void setImageFormat(String imageFormat) {
		ImageFormat = imageFormat;
	}

	public String getPages() {
		return Pages;
	}

	public void setPages(String pages) {
		Pages = pages;
	}

	public String getDateCreated() {
		return DateCreated;
	}

	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
	}

	public String getDocumentName() {
		return DocumentName;
	}

	public void setDocumentName(String documentName) {
		DocumentName = documentName;
	}

	public String getSelectedPrinter() {
		return SelectedPrinter;
	}

	public void setSelectedPrinter(String selectedPrinter) {
		SelectedPrinter = selectedPrinter;
	}

	/**
	 * Returns the stored list, not a copy, so edits made through it are visible here.
	 */
	public ArrayList<ObjectPrinter> getPrinters() {
		return Printers;
	}

	public void setPrinters(ArrayList<ObjectPrinter> printers) {
		this.Printers = printers;
	}

	public boolean isSilentPrint() {
		return SilentPrint;
	}

	public void setSilentPrint(boolean silentPrint) {
		SilentPrint = silentPrint;
	}

	public String getReportPath() {
		return ReportPath;
	}

	public void setReportPath(String reportPath) {
		ReportPath = reportPath;
	}

	public PrintEventParamsObject getProcessEventParameters() {
		return ProcessEventParameters;
	}

	public void setProcessEventParameters(PrintEventParamsObject processEventParameters) {
		ProcessEventParameters = processEventParameters;
	}

	/**
	 * Writes the fields in the order below, not the declaration order, with booleans as true or
	 * false and ints as bare numbers. Strings go through Utilities.escapeQuotes and into quotes,
	 * and a null string becomes null. Printers and ProcessEventParameters are dereferenced without
	 * a null check, so both must be non-null. SilentPrint is not written.
	 */
	public String objectToString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("{");
		sBuilder.append("\"PrintJobId\":");
		sBuilder.append(PrintJobId);
		sBuilder.append(",\"Landscape\":");
		sBuilder.append(Landscape);
		sBuilder.append(",\"NumberOfCopies\":");
		sBuilder.append(NumberOfCopies);
		sBuilder.append(",\"PrinterName\":");
		sBuilder.append(PrinterName != null ? "\"" + Utilities.escapeQuotes(PrinterName) + "\"" : "null");
		sBuilder.append(",\"ImageFormat\":");
		sBuilder.append(ImageFormat != null ? "\"" + Utilities.escapeQuotes(ImageFormat) + "\"" : "null");
		sBuilder.append(",\"Pages\":");
		sBuilder.append(Pages != null ? "\"" + Utilities.escapeQuotes(Pages) + "\"" : "null");
		sBuilder.append(",\"DateCreated\":");
		sBuilder.append(DateCreated != null ? "\"" + Utilities.escapeQuotes(DateCreated) + "\"" : "null");
		sBuilder.append(",\"DocumentName\":");
		sBuilder.append(DocumentName != null ? "\"" + Utilities.escapeQuotes(DocumentName) + "\"" : "null");
		sBuilder.append(",\"Printers\":");
		// An empty list yields []; three printers yield their three objectToString texts joined by
		// two commas inside the brackets.
		sBuilder.append("[");
		for (int i = 0; i < Printers.size(); i++) {
			ObjectPrinter printer = Printers.get(i);
			// Appending the empty string adds nothing to the output.
			sBuilder.append("");
			sBuilder.append(printer.objectToString());
			// No comma is written after the last element, so the array closes
			// without a trailing comma.
			if (i < Printers.size() - 1) {
				sBuilder.append(",");
			}
		}
		sBuilder.append("]");

		sBuilder.append(",\"SelectedPrinter\":");
		sBuilder.append(SelectedPrinter != null ? "\"" + Utilities.escapeQuotes(SelectedPrinter) + "\"" : "null");
		sBuilder.append(",\"ReportPath\":");
		sBuilder.append(ReportPath != null ? "\"" + Utilities.escapeQuotes(ReportPath) + "\"" : "null");
		sBuilder.append(",\"ProcessEventParameters\":");
		// The nested parameters are embedded as a raw JSON object, not as a quoted string.
		sBuilder.append(ProcessEventParameters.objectToString());
		sBuilder.append("}");
		return sBuilder.toString();
	}
}
