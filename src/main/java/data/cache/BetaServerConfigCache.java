/*
 * Keeps an in-memory map from staff account to its beta server configuration, filled by init and
 * reloaded every minute through the timer callback. Lookups answer whether a user is in the beta
 * list, which server they are assigned or currently on, and whether they fall in the production,
 * beta or alpha group. A record with isLeaveBeta equal to 1 counts as absent for the
 * assigned-server, MAA-address, hello and group lookups, but isBetaServerUser and
 * getCurrentIMServer still see it. Each reload builds a new map and swaps it in rather than
 * editing the old one.
 */
package data.cache;

import com.huawei.ecs.egroup.entity.BetaServerConfigEntity;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;

import imserver.IMEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部灰度用户及服务器信息
 */
public class BetaServerConfigCache implements IfTimer{
    private static BetaServerConfigCache instance = new BetaServerConfigCache();

    private JDKTimer timer = new JDKTimer("BetaServerConfigCache");
    private Map<String, BetaServerConfigEntity> cache = new HashMap<>();

    private BetaServerConfigCache() {
    }

    public void init() {
        try {
            reInit(); //初始化缓存
            // First refresh after 60 seconds, then every 60 seconds; if the first load throws,
            // this line is skipped and no refresh is ever scheduled.
            timer.scheduleAtFixedRate(this,null,60000L,60000L);//1分钟 执行一次
        } catch (Exception e) {
            IMEnv.log(40000, "init error.");
        }
    }
    private void reInit(){
        List<BetaServerConfigEntity> result = EgroupCommonQuery.getAllBetaServerConfig();
        Map<String, BetaServerConfigEntity> temp = new HashMap<>();
        // A null or empty query result returns early and keeps the previous map instead of
        // clearing it.
        if(null==result||result.isEmpty()){
            return;
        }
        for(BetaServerConfigEntity entity: result){
            // Keys are trimmed, while every getter looks the account up exactly as passed; a later
            // entry with the same trimmed account replaces an earlier one.
            temp.put(entity.getStaffaccount().trim(),entity);
        }
        // Swaps in the fully built map with one assignment instead of editing the live one.
        cache = temp;
    }
    public static BetaServerConfigCache instance() {
        return instance;
    }


    @Override
    public void onTimer(Object param, long timerID) {
        try{
            reInit();
        }catch (Exception e){

        }
    }

    public String getBetaIMServer(String staffAccount) {
        BetaServerConfigEntity value = cache.get(staffAccount);
        if(null == value || value.getIsLeaveBeta() == 1){
            //不在内部灰度列表中，或已经离测
            return null;
        }else {
            return value.getBetaIMServer();
        }
    }
    public String getMAAAddr(String staffAccount) {
        BetaServerConfigEntity value = cache.get(staffAccount);
        if(null == value || value.getIsLeaveBeta() == 1){
            //不在内部灰度列表中，或已经离测
            return null;
        }else {
            return StringTool.isEmpty(value.getMaaAddr()) ? "" : value.getMaaAddr();
        }
    }
    public void updateCurrentIMServer(String staffAccount,String currentIMServer) {
        BetaServerConfigEntity value = cache.get(staffAccount);
        if(null!=value){
            // Changes the cached entity in place; the next reload replaces it with a fresh entity
            // from the query, so this value lasts only until then unless the query also returns
            // it.
            value.setCurrentIMServer(currentIMServer);
        }else {
            IMEnv.log(10000, "beta cache is not exist user :"+staffAccount);
        }
    }
    public String getCurrentIMServer(String staffAccount) {
        BetaServerConfigEntity value = cache.get(staffAccount);
        if(null!=value){
           return value.getCurrentIMServer();
        }else {
            return null;
        }
    }
    public boolean isBetaServerUser(String staffAccount) {
        BetaServerConfigEntity value = cache.get(staffAccount);
        if(null!=value){
            return true;
        }else {
            return false;
        }
    }

    public boolean isBetaServerUserForHello(String staffAccount) {
        BetaServerConfigEntity value = cache.get(staffAccount);
        if(null==value || value.getIsLeaveBeta() == 1){
            return false;
        }else {
            return true;
        }
    }
    /**
     * 判断用户的服务器分组
     * alpha
     * beta
     * production
     * @param staffAccount
     * @return
     */
    public String getServerGroupOfUser(String staffAccount){
        BetaServerConfigEntity value = cache.get(staffAccount);
        // Example: an unknown account, one with isLeaveBeta 1, or one with no current server gives
        // production; a current server found in the beta server map gives beta; any other current
        // server gives alpha.
        if(null==value || value.getIsLeaveBeta() == 1 || StringTool.isEmpty(value.getCurrentIMServer())){
            return "production";
        }else {
            if(IMEnv.getBetaIMServerMap().containsKey(value.getCurrentIMServer())){
                return "beta";
            }else {
                return "alpha";
            }
        }
    }
}
