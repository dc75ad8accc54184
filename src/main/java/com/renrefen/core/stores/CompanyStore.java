package com.renrefen.core.stores;

import android.content.Context;

import com.renrefen.core.models.Company;

/**
 * Reads the signed-in company, kept under the same preference key the application saves it to.
 */
public class CompanyStore extends JsonStore<Company> {

    public CompanyStore(Context context) {
        super(context, Company.class, "pref_company");
    }

    public Company getCompany() {
        return get();
    }
}
