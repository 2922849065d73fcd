package com.dalrilia.swt.client.signon;

import java.util.List;

/**
 * DalriliaCompanies catches and logs any exception thrown from these methods.
 */
public interface DalriliaCompaniesListener
{
	void onCompaniesSuccess(List<OrgInfo> orgs);
	
	void onCompaniesFailure();
}
