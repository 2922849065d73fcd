/*
 * Fetches the list of organizations over SData and passes them to a listener as OrgInfo objects.
 * On its first call, getCompanies builds one DefaultDataSource from a hand-made type description
 * and an orgs resource URL, and later calls reuse it. Each call issues a new getEntities request
 * with its own callback. The outcome then arrives through onCompaniesSuccess or
 * onCompaniesFailure. On failure the request's diagnoses go to the shared error stack before the
 * listener is told, and any exception the listener throws is logged rather than propagated.
 */
package com.dalrilia.swt.client.signon;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataSource;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DalriliaCompanies {

	private final SwtErrorStack errorStack;
	private final SwtRequestDispatcher requestDispatcher;
	private static final String APPLICATION = "sageERP";
	private static final String DALRILIA_SDATA_REQUEST_COMMON_URL = "SDataServlet/sdata/";
	private static final String ORGS_RESOURCE_NAME = "orgs";
	private static final String ORGS_TYPE_NAME = "org";
	/**
	 * Null until the first getCompanies call, then kept and reused by every later call on this
	 * instance.
	 */
	private DataSource dsCompanies;

	public DalriliaCompanies(SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
		super();
		if (null == requestDispatcher) {
			throw new IllegalArgumentException("You must specify a value for the requestDispatcher parameter.");
		}
		if (null == errorStack) {
			throw new IllegalArgumentException("You must specify a value for the errorStack parameter.");
		}
		this.requestDispatcher = requestDispatcher;
		this.errorStack = errorStack;
		this.dsCompanies = null;
	}

	public void getCompanies(DalriliaCompaniesListener companiesListener) {
		if (null == companiesListener) {
			throw new IllegalArgumentException("You must specify a value for the companiesListener parameter.");
		}
		// Creation happens only once, so the type info and URL are built a single time and each
		// later call only issues a new request.
		if (dsCompanies == null) {
			TypeInfo typeInfo = generateOrgsTypeInfo();
			String resourceKindURL = buildOrgsResourceKindURL();
			this.dsCompanies = new DefaultDataSource(typeInfo, APPLICATION, resourceKindURL, requestDispatcher, errorStack);
		}

		requestCompanies(companiesListener);
	}
	
	private String buildOrgsResourceKindURL() {
		// The path is the concatenation SDataServlet/sdata/ + APPLICATION + /$system/-/orgs,
		// wrapped as an SData service key and returned in string form.
		URLKey urlKey = URLKey.createKeyForSDataService(DALRILIA_SDATA_REQUEST_COMMON_URL + APPLICATION + "/$system/-/" + ORGS_RESOURCE_NAME);
		return urlKey.toString();
	}

	private void requestCompanies(DalriliaCompaniesListener companiesListener) {
		this.dsCompanies.getEntities(new CompanyDataRequestCallback(companiesListener));
	}

	/**
	 * Describes the org entity the data source expects: a complex element named org with string
	 * properties id, name and systemId and a short property type. The LinkedHashMap keeps that
	 * insertion order, and every type object here shares one empty attribute map.
	 */
	private TypeInfo generateOrgsTypeInfo() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		DefaultTypeInfo stringType = new DefaultTypeInfo(new PrimitiveTypeElementInfo(TypeElementInfo.DataType.STRING), false, attributes);
		DefaultTypeInfo shortType = new DefaultTypeInfo(new PrimitiveTypeElementInfo(TypeElementInfo.DataType.SHORT), false, attributes);
		LinkedHashMap<String, TypeInfo> requestPropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
		requestPropertyTypeInfos.put("id", stringType);
		requestPropertyTypeInfos.put("name", stringType);
		requestPropertyTypeInfos.put("type", shortType);
		requestPropertyTypeInfos.put("systemId", stringType);
		ComplexTypeElementInfo requestElementInfo = new ComplexTypeElementInfo(requestPropertyTypeInfos, attributes, ORGS_TYPE_NAME);
		DefaultTypeInfo typeInfo = new DefaultTypeInfo(requestElementInfo, false, attributes);
		return typeInfo;
	}

	/**
	 * Binds one listener to one request; getCompanies creates a fresh instance per call, so
	 * concurrent requests notify their own listeners.
	 */
	private class CompanyDataRequestCallback implements DataRequestCallback {

		private final DalriliaCompaniesListener companiesListener;

		public CompanyDataRequestCallback(DalriliaCompaniesListener companiesListener) {
			super();
			this.companiesListener = companiesListener;
		}

		@Override
		public void onSuccess(DataRequestEvent event) {
			final List<OrgInfo> orgList = new ArrayList<OrgInfo>();
			// Each returned entity becomes an OrgInfo in the order the event supplies them; an
			// empty result still reaches onCompaniesSuccess, with an empty list.
			for (EntityData entity : event.getEntities()) {
				OrgInfo org = new OrgInfo(entity);
				orgList.add(org);
			}
					
			try {
				companiesListener.onCompaniesSuccess(orgList);
			} catch (Exception e) {
				ClientLogManager.warning("The DalriliaCompaniesListener failed to handle the onSuccess " + 
						" notification. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
			}
		}

		@Override
		public void onFailure(DataRequestEvent event, int statusCode) {
			// Diagnoses are stored before the listener runs, so onCompaniesFailure can already
			// read them from the error stack; the HTTP statusCode is not used.
			errorStack.putSDataDiagnoses(event.getDiagnoses());
			try {
				companiesListener.onCompaniesFailure();
			} catch (Exception e) {
				ClientLogManager.warning("The DalriliaCompaniesListener failed to handle the onFailure " + 
						" notification. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
			}
		}
	}
}
