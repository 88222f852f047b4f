/*
 * Gets AdGroups for placement ids from the strategy server, or from a local JSON file when
 * AdRequestHelper.isAdsEnabled is true. fetchStrategies and loadStrategies differ only in the
 * request type, "5" or "15". fetchAdsOfType turns blocked placements into error groups, and
 * requestAds fetches the rest, parses them with AdResponseParser and turns any non-success result
 * into a thrown StrategyError. readLocalAds tries a file first and falls back to an app asset of
 * the same name.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.openapi.StarkSdk;

public class NetworkAdProvider extends StrategySource {

	protected static String keyPrefix = "";

    private static NetworkAdProvider instance;

    /**
     * The name readLocalAds opens: assetName15 for type "15", defaultAssetName for other types.
     */
    private static String defaultAssetName = "";
    private static String assetName15 = "";

    public static NetworkAdProvider getInstance(){
		if(instance == null){
			synchronized (NetworkAdProvider.class){
				if(instance == null){
					instance = new NetworkAdProvider();
				}
			}
		}
		return instance;
	}
	
	private NetworkAdProvider(){}

	@Override
	public Map<String,AdGroup> fetchStrategies(Context context, String groupKey, String... keys) throws StrategyError {
        return fetchAdsOfType(context, groupKey, "5", keys);
	}

    @Override
    public Map<String,AdGroup> loadStrategies(Context context, String groupKey, String... keys) throws StrategyError {
        return fetchAdsOfType(context, groupKey, "15", keys);
    }

    private Map<String,AdGroup> fetchAdsOfType(Context context, String groupKey, String adType, String... keys) throws StrategyError {
        // Only type "5" checks the global request block and StrategySettings; type "15" proceeds
        // even when either would block.
        if("5".equals(adType) && (StarkSdk.isRequestBlocked() || !StrategySettings.isEnabled())){
            throw new StrategyError("3212");
        }

        Map<String, AdGroup> map = new HashMap<String, AdGroup>();
        List<String> pids = new ArrayList<String>();
        for(String pid : keys){
            // A blocked placement gets a group carrying error 3008 and no ads, and it is not sent
            // in the request.
            if(StarkSdk.isPlacementBlocked(context, pid)){
                AdGroup g = new AdGroup(pid);
                g.setGroupKey(groupKey);
                g.error = new StrategyError("3008");
                map.put(pid, g);
            }else{
                pids.add(pid);
            }
        }
        // When every pid is blocked no request is made, and the map holds only the error groups.
        if(pids.size() > 0){
            map.putAll(requestAds(context, groupKey, adType, pids.toArray(new String[]{})));
        }
        return map;
    }

    private Map<String,AdGroup> requestAds(Context context, String groupKey, String adType, String... pids) throws StrategyError {
        ApiResponse<StrategyResponse> response;
        // Local JSON is parsed with type "-1"; the HTTP path tags groups "3" inside
        // AdResponseParser.parse.
        if(AdRequestHelper.isAdsEnabled()){
            String json = readLocalAds(context, adType);
            response = AdResponseParser.parseResult(JsonUtils.arrayToList(pids), json, "-1");
        }else{
            AdRequestBody body = new AdRequestBody(context, groupKey, adType, pids);
            response = new HttpRequest<StrategyResponse>(context, body, new AdResponseParser(pids), false).execute();
        }

        StrategyResponse strategyResponse = response.data;
        // Code 0 returns the groups unless the data is missing (3203) or failed. In that case the
        // server's code and message are thrown as the error. Codes -1 and -2 map to 3210 and 3209,
        // and any other code maps to 3211.
        switch(response.code){
            case 0:
                if(strategyResponse == null){
                    throw new StrategyError("3203");
                }
                if(strategyResponse.isFailed()){
                    throw new StrategyError(""+strategyResponse.getCode(), strategyResponse.getMessage());
                }
                return strategyResponse.getAdGroupMap();
            case -1:
                throw new StrategyError("3210");
            case -2:
                throw new StrategyError("3209");
            default:
                throw new StrategyError("3211");
        }
    }

    private String readLocalAds(Context context, String adType){
        String name;
        if("15".equals(adType)){
            name = assetName15;
        }else{
            name = defaultAssetName;
        }

        FileInputStream fileStream = null;
        try {
            // A missing file leaves fileStream null, which makes the next step open the asset of
            // the same name.
            fileStream = new FileInputStream(FileUtils.getFile(context, name));
        } catch (FileNotFoundException e) {
        }
        InputStream inStream = null;
        try{
            inStream = (fileStream == null) ? context.getAssets().open(name) : fileStream;
        }catch (IOException e){}

        // With neither the file nor the asset open, json stays null and the parser gives no data.
        String json = null;
        try {
            if(inStream != null){
                json = readStream(inStream);
            }
        } catch (IOException e) {}
        return json;
    }

    /**
     * Reads lines while the reader reports data ready. readLine strips line endings, so lines are
     * joined without separators, which still leaves valid JSON text. Errors while closing the
     * reader and the stream are ignored.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        while(reader.ready()){
            content.append(reader.readLine());
        }

        try {
            reader.close();
        } catch (IOException e) {
        }

        try {
            inputStream.close();
        }catch(IOException e){
        }

        return content.toString();
    }
}
