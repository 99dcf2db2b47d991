/*
 * Caches the soft-conference area table and its IP subnets so an IP address can be mapped to an
 * area ID and then to an area number. reInit reloads both from the service query: areas go into a
 * list searched linearly and a map by ID whose names carry an "<auto>" suffix, and IP ranges go
 * into a TreeMap whose IPSegment ordering lets a single-address key find its containing range.
 * Lookups by IP return null when no areas are loaded, the IP is null, or no range contains it.
 */
package data.cache;

import com.huawei.ecs.service.entity.AreaEntity;
import com.huawei.ecs.service.entity.AreaIPEntity;

import data.servicedata.ServiceCommonQuery;
import data.userdata.basic.SoftCoArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 软会区域信息缓存 <p>
 * 缓存区域表 和 区域IP子网表
 *
 *
 */
public final class SoftCoAreaAddrCache {

    //软会  区域IP子网表
    private TreeMap<IPSegment, Long> areaMap = new TreeMap<IPSegment, Long>();   //<IP段， areaID>

    //软会  区域表
    private List<SoftCoArea> areaList = new ArrayList<SoftCoArea>();
    
    /**
     * Area ID to its own copy of the area, whose name has "<auto>" appended; areaList holds
     * separate copies without the suffix.
     */
    private Map<Long,SoftCoArea> softCoAreas = new HashMap<Long,SoftCoArea>();
    
    private static SoftCoAreaAddrCache instance = null;

    private SoftCoAreaAddrCache() {
    }

    /**
     * Synchronised so concurrent first calls create only one instance.
     */
    public static synchronized SoftCoAreaAddrCache getInstance() {
        if (null == instance) {
            instance = new SoftCoAreaAddrCache();
        }
        return instance;
    }

    public boolean init() {
        try {
            reInit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void reInit() {


        //软会区域表
        areaList.clear();
        // The list is emptied in place before the query, while softCoAreas is never cleared and
        // only overwritten per ID, so an area no longer returned stays in the map.
        List<AreaEntity> tmpAreaList = ServiceCommonQuery.getAreas();
        if (null != tmpAreaList && tmpAreaList.size() > 0) {
            AreaEntity tmpArea = null;
            for (int i = 0; i < tmpAreaList.size(); i++) {
                tmpArea = tmpAreaList.get(i);
                // Converted twice so the list and the map hold different objects and appending
                // "<auto>" below leaves the list entry's name unchanged.
                areaList.add(convertAreaEntity2SoftCoArea(tmpArea));
                SoftCoArea tempSoftCoArea = convertAreaEntity2SoftCoArea(tmpArea);
                if(tempSoftCoArea!=null){
                	tempSoftCoArea.areaName+="<auto>";
                	softCoAreas.put(tmpArea.getAreaID(), tempSoftCoArea);
                }       	
            }
        } else {
            areaList.clear();
        }

        //软会 IP表
        List<AreaIPEntity> areaIPList = ServiceCommonQuery.getAreaIPs();
        if (null != areaIPList && areaIPList.size() > 0) {
            AreaIPEntity tmpAreaIP = null;
            TreeMap<IPSegment, Long> tmpAreaMap = new TreeMap<IPSegment, Long>();
            for (int i = 0; i < areaIPList.size(); i++) {
                tmpAreaIP = areaIPList.get(i);
                // Overlapping ranges compare equal, so a later row overlapping an earlier one
                // replaces its area ID while the first key is kept.
                tmpAreaMap.put(new IPSegment(tmpAreaIP.getStartIP(), tmpAreaIP.getEndIP()), tmpAreaIP.getAreaID());
            }
            // The IP map is built separately and swapped in whole, unlike the area list.
            areaMap = tmpAreaMap;
        } else {
            areaMap.clear();
        }


    }

    public String getSoftCoArea(String ip) {
        String area = null;
        Long regionID = getSoftCoAreaID(ip);
        if (null != regionID) {
            for (int i = 0; i < areaList.size(); i++) {
                if (regionID.longValue() == areaList.get(i).areaID.longValue()) {
                    area = areaList.get(i).areaNo;
                    break;
                }
            }
        }
        return area;
    }


    /**
     * @return 返回code 为Null表示 无效 或没有
     */
    public Long getSoftCoAreaID(String ip) {
        if (null != areaList && areaList.size() >= 1 && null != ip) {
            // The single-address key compares equal to the stored range containing it, so get
            // returns that range's area ID; an address in no range gives null.
            Long regionID = areaMap.get(new IPSegment(ip));
            return regionID;
        } else {
            return null;
        }

    }

    /**
     * @return 返回code 为Null表示 无效 或没有
     */
    public String getSoftCoAreaNOBYAreaID(Long areaID) {
        String area = null;
        for (int i = 0; i < areaList.size(); i++) {
            // areaID must be non-null, because it is unboxed for the comparison.
            if (areaID.longValue() == areaList.get(i).areaID.longValue()) {
                area = areaList.get(i).areaNo;
                break;
            }
        }
        return area;
    }

    /**
     * @return 返回SoftCoArea内容
     */
    public List<SoftCoArea> getSoftCoAreaBYAreaID(Long areaID) {
    	List<SoftCoArea> areas = new ArrayList<SoftCoArea>();
    	SoftCoArea area = softCoAreas.get(areaID);
    	// An unknown ID adds null, so the list always has exactly one element, which may be null.
    	areas.add(area);
        return areas;
    }

    public List<SoftCoArea> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<SoftCoArea> areaList) {
        this.areaList = areaList;
    }

    public static Long convertIP2Long(String ip) {
        Long ipLong = 0L;
        if (null == ip) {
            return ipLong;
        }
        String[] strArray = ip.split("\\.");
        if (strArray.length < 4) {
            return ipLong;
        }

        Long tmp = null;
        for (int i = 0; i < 4; i++) {
            tmp = Long.valueOf(strArray[i]);
            ipLong = ipLong + (tmp << (8 * (3 - i)));
        }
        return ipLong;
    }


    /**
     * Null gives null; otherwise ID, number and name are copied into a new SoftCoArea.
     */
    public static SoftCoArea convertAreaEntity2SoftCoArea(AreaEntity areaEntity) {
        if (null == areaEntity) {
            return null;
        } else {
            SoftCoArea softCoArea = new SoftCoArea();
            softCoArea.areaID = areaEntity.getAreaID();
            softCoArea.areaNo = areaEntity.getAreaNo();
            softCoArea.areaName = areaEntity.getAreaName();
            return softCoArea;
        }
    }

}
