/*
 * Holds the base addresses the app calls as compile-time String constants, so callers get the
 * values inlined and must be recompiled after a change. SOAP endpoints end in ?WSDL, and most are
 * built by appending a .asmx name to VietnameServer, which ends in a slash.
 */
package com.galdefen.ServiceHelper;

/**
 * 服务地址Url集合
 *
 */
public class ServiceUrlMap {

	/**
	 * 本地服务器地址
	 */
	public static final String LOCAL_ADDRESS = "http://10.51.0.194:8001/standapi/";
	/**
	 * Translate API
	 */
	public static final String TRANSLATE_ADDRESS="https://fanyi-api.baidu.com/api/trans/vip/";
	/**
	 * WeChat Web API-->Open
	 */
	public static final String WECHAT_OPEN_ADDRESS="https://api.weixin.qq.com/sns/";
	/**
	 * WebApi Home API
	 */
	public static final String BASE_API_ADDRESS = "https://bbox.portalhost.example/home/";

	/**
	 * Same host as BASE_API_ADDRESS, under standapi instead of home.
	 */
	public static final String STAND_API_ADDRESS = "https://bbox.portalhost.example/standapi/";
	/**
	 * O-Data Sales Order Create
	 */
	public static final String O_DATA_API_ADDRESS = "http://10.79.1.65:8000//sap/opu/odata/sap/ZCORP_SAP_SO_CREATE_SRV/";

	public static final String O_DATA_SAP_API_ADDRESS = "https://portal.erphost.example:44306/sap/opu/odata/sap/ZCORP_SALESORDER_CREATE_SRV/";

	/**
	 * RECIPE and RECIPE_TEST differ only in their path segment, so switching environments means
	 * choosing the other constant.
	 */
	public static final String RECIPE_API_ADDRESS = "https://bbox.portalhost.example/Recipe/home/";
	public static final String RECIPE_TEST_API_ADDRESS = "https://bbox.portalhost.example/RecipeTest/home/";
	public static final String VietnameServer = "https://mobile.apphost.example/";
	/**
	 * Equal in value to VietnameServer, but none of the derived constants here use it; they all
	 * append to VietnameServer, so changing CloudServer alone moves none of them.
	 */
	public static final String CloudServer = "https://mobile.apphost.example/";
	/**
	 * Plain HTTP on a separate port, unlike the HTTPS services built from VietnameServer.
	 */
	public static final String KMService = "http://mobile.apphost.example:8081/kmwebservice.asmx?WSDL";


	/**
	 *   ZT平台 API
	 */
	public static final String API_PLATFORM_ADDRESS = "https://api-zt.apphost.example/";


	public static final String httpsCloudSalesOrderService = VietnameServer + "salesorder.asmx?WSDL";

	/**
	 * A literal equal to VietnameServer plus Api/, not derived from it, so it must be updated by
	 * hand if that host changes.
	 */
	public static final String httpsCloudApiUrl = "https://mobile.apphost.example/Api/";
	public static final String httpsCloudCommonService = VietnameServer + "commonservice.asmx?WSDL";
	public static final String httpsCloudTaiwanApp = VietnameServer + "TaiwanApp.asmx?WSDL";
	/**
	 * Same value as httpsCloudTaiwanApp; both names resolve to one endpoint.
	 */
	public static final String httpsCloudTaiwanAppWebservice = VietnameServer + "TaiwanApp.asmx?WSDL";
	public static final String httpsTaiwanLeaveYunService = VietnameServer + "TaiwanLeave.asmx?WSDL";

	/**
	 * India
	 */
	public static final String httpsIndiaHelplineService = "https://india.apphost.example:8088/HelpLine.asmx?WSDL";
	/**
	 * The India services share one host and port, each written out in full.
	 */
	public static final String httpsIndiaSalesOrderService = "https://india.apphost.example:8088/salesorder.asmx?WSDL";
	public static final String httpsIndiaSOTest = "https://india.apphost.example:8088/sotest.asmx?WSDL";
	public static final String httpsIndiaCommonService = "https://india.apphost.example:8088/commonservice.asmx?WSDL";

	/**
	 * Leave服务地址
	 */
	public static final String httpsTaiwanLeaveService = VietnameServer + "/TaiwanLeave.asmx?WSDL";

	/**
	 * 销售订单、市场促销、SOP服务地址
	 */
	public static final String httpsSalsOrderService = VietnameServer + "salesorder.asmx?WSDL";


	/**
	 * Help Line
	 */
	public static final String httpsQAHelpLineService = VietnameServer + "HelpLineService.asmx?WSDL";

	public static final String httpsHRLeaveService = VietnameServer + "hrleaveapplication.asmx?WSDL";

	/**
	 * HR Recruit
	 */
	public static final String httpsHRRecruitService = VietnameServer + "HRJob.asmx?WSDL";
	/**
	 * Gate Pass
	 */
	public static final String httpsGatePassService = VietnameServer + "gatepass.asmx?WSDL";


	/**
	 * Same endpoint as httpsCloudCommonService and httpsVietnamCommonService.
	 */
	public static final String httpsCommonService = VietnameServer + "commonservice.asmx?WSDL";
	/**
	 * 产品档案
	 */
	public static final String httpsVietnamProductProfileService = VietnameServer + "smarts.asmx?WSDL";

	public static final String httpsVietnamCustomerVisitService = VietnameServer + "CustomerVisit.asmx?WSDL";
	public static final String httpsVietnamReportService = VietnameServer + "VietnamReports.asmx?WSDL";

	/**
	 * HRApp
	 */
	public static final String httpsVietnamHRAppService = VietnameServer + "HRJob.asmx?WSDL";
	public static final String httpsVietnamCommonService = VietnameServer + "commonservice.asmx?WSDL";

	public static final String VNSmartsMarketIntelligentService = VietnameServer + "/VNMarketIntelligent.asmx?WSDL";

	/**
	 * Same host as BASE_API_ADDRESS with a different first path segment.
	 */
	public static final String STORAGE_AZURE_BASE_URL = "https://bbox.portalhost.example/StorageAzureAPI/Home/";

}
