/*
 * Maps the app keys and category ids used elsewhere in the program to display data: getAppName and
 * getAppCategoryName turn them into localized labels through Android string resources, while
 * getAppIcon and getAppCategoryIcon return drawable resource ids. The four methods are independent
 * lookups built on exact, case-sensitive string switches with no shared state. A new app key must
 * therefore be added to both getAppName and getAppIcon, and a new category id to both category
 * methods, for label and icon to stay in step. Unknown input falls back to the raw key, an empty
 * string or 0 rather than throwing.
 */
package com.Utils;

import android.content.Context;

import com.galdefen.suzhou.R;

/**
 * All methods are static and stateless. The Context parameter is only used to resolve string
 * resources, so labels follow the device language at the time of the call.
 */
public class LocalizationUtils {
    /**
     * 根据app key获取app名称，用于国际化
     * @param context
     * @param appKey
     * @return
     */
    public static String getAppName(Context context,String appKey){
        // A switch on a String compares with equals, so keys must match exactly, including spaces,
        // brackets and case: "Sales Order (TW)" and "Sales Order(Test)TW" are distinct entries. A
        // null appKey makes the switch throw a NullPointerException instead of reaching default.
        switch (appKey){
            case "Add":
                return context.getString(R.string.Add);
            case "BPM":
                return context.getString(R.string.bpm);
            case "Careers":
                return context.getString(R.string.careers);
            case "Case Study":
                return context.getString(R.string.case_study);
            case "Health Check":
                return context.getString(R.string.health_check);
            case "India Sales Order":
                return context.getString(R.string.india_sales_order);
            case "Inventory On-hand":
                return context.getString(R.string.inventory_on_hand);
            case "Key Accounts & Competitors":
                return context.getString(R.string.key_accounts_competitors);
            case "Korea Sales Documentation":
                return context.getString(R.string.korea_sales_documentation);
            case "Korea Sales Report":
                return context.getString(R.string.korea_sales_report);
            case "Leave Apply":
                return context.getString(R.string.leave_apply);
            case "M Cloud":
                return context.getString(R.string.m_cloud);
            case "Market Intelligence (Taiwan)":
                return context.getString(R.string.market_intelligence_taiwan);
            case "My Task":
                return context.getString(R.string.my_task);
            case "Procurement":
                return context.getString(R.string.procurement);
            case "Product Scan":
                return context.getString(R.string.product_scan);
            case "Recognition":
                return context.getString(R.string.recognition);
            case "Sales Order (MY)":
                return context.getString(R.string.sales_order_MY);
            case "SMART":
                return context.getString(R.string.SMART);
            case "Star 3.0":
                return context.getString(R.string.star_3);
            case "Technical Service Video":
                return context.getString(R.string.technical_service_video);
            case "Technical Services Documents":
                return context.getString(R.string.technical_services_documents);
            case "Vietnam HR Recruit":
                return context.getString(R.string.vietnam_hr_recruit);
            case "Gate Pass":
                return context.getString(R.string.gate_pass);
            case "Leave Apply (TW)":
                return context.getString(R.string.leave_apply_TW);
            case "Sales Order (TW)":
                return context.getString(R.string.sales_order_TW);
            case "CRM":
                return context.getString(R.string.crm);
            case "ERP":
                return context.getString(R.string.erp);
            case "Sales Order (TH)":
                return context.getString(R.string.sales_order_TH);
            case "ERP(Test)":
                return context.getString(R.string.erp_test);
            case "Order Food":
                return context.getString(R.string.order_food);
            case "BPM(Test)":
                // Only this test key builds its label by concatenation: the localized BPM name
                // plus the literal suffix "(Test)", so the suffix is never translated. The other
                // test keys each have their own string resource.
                return context.getString(R.string.bpm)+"(Test)";
            case "SalesOrderMY(Test)":
                return context.getString(R.string.sales_order_MY_test);
            case "Sales Order(Test)TW":
                return context.getString(R.string.sales_order_test_TW);
            case "CRM(Test)":
                return context.getString(R.string.crm_test) ;
            case "Recipe":
                return context.getString(R.string.recipe) ;
            case "Sales Order(Test)TH":
                return context.getString(R.string.sales_order_test_TH);
            case "Recipe(Test)":
                return context.getString(R.string.recipe_test) ;
            case "RecipeAdmin":
                return context.getString(R.string.recipe_admin) ;
            case "Contacts":
                return context.getString(R.string.contacts);
            case "One Family":
                // "One Family" here and "HR hub" below resolve to the same hr_hub string, so both
                // keys show an identical label. getAppIcon likewise maps both to icon_app_hr_hub.
                return context.getString(R.string.hr_hub);
            case "DessertDailyReport":
                return context.getString(R.string.dessert_daily_report);
            case "Video":
                return context.getString(R.string.video);
            case "Customer Visit (Test)":
                return context.getString(R.string.customer_visit_test);
            case "Customer Complaints":
                return context.getString(R.string.customer_complaints);

            case "HR hub":
                return context.getString(R.string.hr_hub);
            case "QingFlow":
                // This label is a fixed literal rather than a resource, so it stays the same in
                // every locale.
                return "轻流";
            case "PSCDB":
                return context.getString(R.string.pscdb);

            case "B-Box":
                return context.getString(R.string.YunBBox);
            case "OMS":
                return context.getString(R.string.oms);
            case "OMS(Test)":
                return context.getString(R.string.oms_test);
            case "Mexico Health Check":
                return context.getString(R.string.mexico_health_check);

            // Unmatched keys are returned unchanged, so an app missing from this switch still
            // shows its raw key as its name instead of an empty label.
            default:
                return appKey;
        }
    }

    /**
     * 获取APP 图标
     * @param appKey
     * @return
     */
    public static int getAppIcon(String appKey){
        // Returns a drawable resource id. Several keys share one drawable: every sales order key,
        // including India, MY, TW and TH and their test keys, returns icon_app_sales_order, and
        // test keys reuse their production icon.
        switch (appKey){
            case "Add":
                return R.drawable.add;
            case "Order Food":
                return R.drawable.icon_app_order_food;
            case "BPM":
                return R.drawable.icon_app_bpm;
            case "Careers":
                return R.drawable.icon_app_careers;
            case "Case Study":
                return R.drawable.icon_app_case_study;
            case "Health Check":
                return R.drawable.icon_app_health_check;
            case "India Sales Order":
                return R.drawable.icon_app_sales_order;
            case "Inventory On-hand":
                return R.drawable.icon_app_inventory_on_hand;
            case "Key Accounts & Competitors":
                return R.drawable.icon_app_key_accounts_competitors;
            case "Korea Sales Documentation":
                return R.drawable.icon_app_korea_sales_documentation;
            case "Korea Sales Report":
                return R.drawable.icon_app_korea_sales_report;
            case "Leave Apply":
                return R.drawable.icon_app_leave_apply;
            case "M Cloud":
                return R.drawable.icon_app_mcloud;
            case "Market Intelligence (Taiwan)":
                return R.drawable.icon_app_market_intelligence_taiwan;
            case "My Task":
                return R.drawable.icon_app_my_task;
            case "Procurement":
                return R.drawable.icon_app_procurement;
            case "Product Scan":
                return R.drawable.icon_app_scan;
            case "Recognition":
                return R.drawable.icon_app_recognition;
            case "Sales Order (MY)":
                return R.drawable.icon_app_sales_order;
            case "SMART":
                return R.drawable.icon_app_smart;
            case "Star 3.0":
                return R.drawable.icon_app_start;
            case "Technical Service Video":
                return R.drawable.icon_app_technical_service_video;
            case "Technical Services Documents":
                return R.drawable.icon_app_technical_services_documents;
            case "Vietnam HR Recruit":
                return R.drawable.icon_app_vietnam_hr_recruit;
            case "Gate Pass":
                return R.drawable.icon_app_gate_pass;
            case "Leave Apply (TW)":
                // The TW leave key reuses the plain Leave Apply drawable.
                return R.drawable.icon_app_leave_apply;
            case "Sales Order (TW)":
                return R.drawable.icon_app_sales_order;
            case "CRM":
                return R.drawable.icon_app_crm;
            case "ERP":
                return R.drawable.icon_app_erp;
            case "Sales Order (TH)":
                return R.drawable.icon_app_sales_order;
            case "ERP(Test)":
                // ERP(Test) returns the same drawable as ERP, so the two entries differ only in
                // their labels.
                return R.drawable.icon_app_erp;

            case "BPM(Test)":
                return R.drawable.icon_app_bpm;
            case "SalesOrderMY(Test)":
                return R.drawable.icon_app_sales_order;
            case "Sales Order(Test)TW":
                return R.drawable.icon_app_sales_order;
            case "CRM(Test)":
                return R.drawable.icon_app_crm ;
            case "Recipe":
                return R.drawable.icon_app_recipe;
            case "Sales Order(Test)TH":
                return R.drawable.icon_app_sales_order;
            case "Recipe(Test)":
                return R.drawable.icon_app_recipe;
            case "RecipeAdmin":
                // All three recipe keys, including RecipeAdmin, share icon_app_recipe.
                return R.drawable.icon_app_recipe;

            case "Contacts":
                return R.drawable.icon_app_contact;
            case "HR hub":
                return R.drawable.icon_app_hr_hub;
            case "One Family":
                return R.drawable.icon_app_hr_hub;
            case "DessertDailyReport":
                return R.drawable.icon_app_dessert_daily_report;

            case "Video":
                return R.drawable.video;
            case "Customer Visit (Test)":
                // The test customer visit key borrows the SMART icon, and QingFlow below borrows
                // the BPM icon; neither has a drawable of its own here.
                return R.drawable.icon_app_smart;
            case "Customer Complaints":
                return R.drawable.icon_app_customer_complaints;
            case "QingFlow":
                return R.drawable.icon_app_bpm;
            case "PSCDB":
                return R.drawable.icon_app_pscdb;
            case "B-Box":
                return R.drawable.bbox;
            case "OMS":
                return R.drawable.icon_app_oms;
            case "OMS(Test)":
                return R.drawable.icon_app_oms;
            case "Mexico Health Check":
                // Mexico Health Check shares the Health Check drawable.
                return R.drawable.icon_app_health_check;
            default:
                // 0 is never a valid Android resource id, so it serves as the no-icon result for
                // unknown keys.
                return 0;

        }
    }

    /**
     * Turns a category id, carried as a decimal string from "1" to "11", into its localized name.
     * Ids outside that set, such as "0" or "01", give an empty string rather than the id itself,
     * unlike the fallback in getAppName.
     */
    public static String getAppCategoryName(Context context,String categoryId){
        // The same eleven ids appear in getAppCategoryIcon in the same order; an id added to one
        // switch must also be added to the other.
        switch (categoryId){
            case "1":
                return context.getString(R.string.category_sales);
            case "2":
                return context.getString(R.string.category_marketing);
            case "3":
                return context.getString(R.string.category_hr);
            case "4":
                return context.getString(R.string.category_qa);
            case "5":
                return context.getString(R.string.category_it);
            case "6":
                return context.getString(R.string.category_finance);
            case "7":
                return context.getString(R.string.category_message);
            case "8":
                return context.getString(R.string.category_psc);
            case "9":
                return context.getString(R.string.category_technical_service);
            case "10":
                return context.getString(R.string.category_procurement);
            case "11":
                return context.getString(R.string.category_dessert);
            default:
                return "";
        }
    }
    /**
     * Icon counterpart of getAppCategoryName: for example "9" yields
     * icon_category_technical_service, while an unlisted id yields 0. As with the other switches,
     * a null id throws NullPointerException.
     */
    public static int getAppCategoryIcon(String categoryId){
        switch (categoryId){
            case "1":
                return R.drawable.icon_category_sales;
            case "2":
                return R.drawable.icon_category_marketing;
            case "3":
                return R.drawable.icon_category_hr;
            case "4":
                return R.drawable.icon_category_qa;
            case "5":
                return R.drawable.icon_category_it;
            case "6":
                return R.drawable.icon_category_finance;
            case "7":
                return R.drawable.icon_category_message;
            case "8":
                return R.drawable.icon_category_psc;
            case "9":
                return R.drawable.icon_category_technical_service;
            case "10":
                return R.drawable.icon_category_procurement;
            case "11":
                return R.drawable.icon_category_dessert;
            default:
                // Unknown ids get 0, the same no-icon value getAppIcon uses.
                return 0;
        }
    }

}
