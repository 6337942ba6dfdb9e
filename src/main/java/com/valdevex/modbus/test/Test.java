/*
 * A developer utility: one part opens a socket to a touch screen and drives it through
 * ScreenService, and another checks i18n usage in Java sources. mainTEST connects, sends a
 * heartbeat and registers an ActionService whose callbacks print messages, switch lights, open
 * dialogs and fill a meter table. It then calls init() and plays a timed series of data-dot
 * updates and channel states. uniqueMap and matcherMap walk a hard-coded source tree with getFiles
 * and readFileContent and pull out Run, Control and Log property keys. uniqueMap reports keys used
 * more than once, and matcherMap reports keys missing from the Chinese and English property files.
 */
package com.valdevex.modbus.test;

import com.valdevex.modbus.constant.Address;
import com.valdevex.modbus.constant.Environment;
import com.valdevex.modbus.model.DataDot;
import com.valdevex.modbus.service.ActionService;
import com.valdevex.modbus.service.ScreenService;
import com.valdevex.modbus.table.BaseTableViewerProvider;
import com.valdevex.modbus.table.MeterDataTableViewerProvider;
import com.valdevex.modbus.table.ShowTableViewer;
import com.valdevex.modbus.util.CommonUtil;
import com.valdevex.modbus.util.PropertyUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test {

    /**
     * Shared by the listenChannel table callback and exitMeasureTable. It is set true when a table
     * starts filling, and setting it false stops the fill loop at its next check.
     */
    public static boolean result = true;
    /**
     * Set by keepPress and read by listenChannel to choose between opening the meter table and
     * flashing the channel state. It is cleared only inside the table's setData.
     */
    public static boolean isLongPress = false;

    /**
     * Runs only the screen demo. uniqueMap and matcherMap are not called from here.
     */
    public static void main(String[] args) {

        mainTEST();
        return;

    }


    /**
     * Gathers every Run, Control and Log property key from the scanned sources into three lists,
     * printing a line whenever a key is already in any of the lists.
     */
    public static void uniqueMap(){
        List<File> files = getFiles("E:\\test\\ATL\\src\\com");
        List<String> runKey = new ArrayList<>();
        List<String> controlKey = new ArrayList<>();
        List<String> logKey = new ArrayList<>();

        for (File f:files){
            String content = readFileContent(f);
            // Each fragment after the first begins right after a call prefix, so
            // "I18nManager.getRunProperty(\"a.b\")" leaves a fragment starting
            // "RunProperty(\"a.b\")".
            String[] temps = content.split("I18nManager.get");

            for (String temp: temps){

                if (!temp.contains("Property")){
                    continue;
                }


                // These are first occurrences in the fragment. For "RunProperty(\"a.b\")" the type
                // index is 3, the open index is 11 (so the key starts at 13) and the close index
                // is 16, giving "a.b".
                int subTypeIndex = temp.indexOf("Property");
                int subEndIndex = temp.indexOf("\")");
                int subStIndex = temp.indexOf("(\"");

                String contentMain = "";

                // The text before "Property" must be exactly Run, Control or Log. Any other prefix
                // leaves contentMain empty and matches none of the add branches below, so nothing
                // is recorded.
                if (temp.substring(0,subTypeIndex).equals("Run")
                        || temp.substring(0,subTypeIndex).equals("Control")
                        || temp.substring(0,subTypeIndex).equals("Log"))
                {

                    try {
                        // If the closing quote is missing or comes before the opening one,
                        // substring throws, the fragment is printed and continue skips adding it.
                        contentMain = temp.substring(subStIndex+2, subEndIndex);
                    }catch (Exception e){
                        System.out.println(temp);
                        System.out.println(subStIndex+2 + ", "+subEndIndex);
                        continue;
                    }

                    // The check covers all three lists, so a key first seen as Run and later as
                    // Log prints the run message. Only second and later uses print anything.
                    if (runKey.contains(contentMain)){
                        System.out.println("====  run key exist : "+contentMain);
                    }
                    if (logKey.contains(contentMain)){
                        System.out.println("====  log key exist : "+contentMain);
                    }
                    if (controlKey.contains(contentMain)){
                        System.out.println("====  control key exist : "+contentMain);
                    }

                }

                // Keys are added even when already present, so the lists can hold repeats and a
                // third use prints again.
                if (temp.substring(0,subTypeIndex).equals("Run")){

                    runKey.add(contentMain);

                }else if (temp.substring(0,subTypeIndex).equals("Control")){

                    controlKey.add(contentMain);

                }else if (temp.substring(0,subTypeIndex).equals("Log")){

                    try {
                        logKey.add(contentMain);
                    }catch (Exception e){
                        System.out.println(temp);
                        System.out.println(subStIndex+2 + ", "+subEndIndex);
                    }

                }

            }



        }




    }

    /**
     * Collects keys the same way as uniqueMap, without the duplicate check. It then looks each key
     * up in the Chinese and English property files of its type and prints every key whose value
     * CommonUtil.isEmpty reports as empty.
     */
    public static void matcherMap(){
        List<File> files = getFiles("E:\\test\\ATL\\src\\com");
        List<String> runKey = new ArrayList<>();
        List<String> controlKey = new ArrayList<>();
        List<String> logKey = new ArrayList<>();

        for (File f:files){
            String content = readFileContent(f);
            String[] temps = content.split("I18nManager.get");

            for (String temp: temps){

                if (!temp.contains("Property")){
                    continue;
                }


                int subTypeIndex = temp.indexOf("Property");
                int subEndIndex = temp.indexOf("\")");
                int subStIndex = temp.indexOf("(\"");

                // A failed substring in any branch prints the fragment and indices and adds
                // nothing, and the loop moves on to the next fragment.
                if (temp.substring(0,subTypeIndex).equals("Run")){



                    try {
                        runKey.add(temp.substring(subStIndex+2, subEndIndex));
                    }catch (Exception e){
                        System.out.println(temp);
                        System.out.println(subStIndex+2 + ", "+subEndIndex);
                    }

                }else if (temp.substring(0,subTypeIndex).equals("Control")){

                    try {
                        controlKey.add(temp.substring(subStIndex+2, subEndIndex));
                    }catch (Exception e){
                        System.out.println(temp);
                        System.out.println(subStIndex+2 + ", "+subEndIndex);
                    }

                }else if (temp.substring(0,subTypeIndex).equals("Log")){

                    // Each branch catches a bad substring range, such as a missing or earlier
                    // closing quote, and prints the fragment and indices.
                    try {
                        logKey.add(temp.substring(subStIndex+2, subEndIndex));
                    }catch (Exception e){
                        System.out.println(temp);
                        System.out.println(subStIndex+2 + ", "+subEndIndex);
                    }

                }

            }



        }


        // Values use the raw Map type, so the String-typed gets below compile as unchecked
        // assignments. Each loaded property set is copied into a new HashMap.
        Map<String,Map> propsList = new HashMap<>();

        // If one load throws, the puts after it are skipped. The gets for those names then return
        // null maps, and later lookups on them fail inside the per-key try blocks.
        try {
            propsList.put("Run",new HashMap<>( PropertyUtil.loadProps("E:\\test\\ATL\\i18n\\run_zh_CN.properties")));
            propsList.put("Control",new HashMap<>(PropertyUtil.loadProps("E:\\test\\ATL\\i18n\\control_zh_CN.properties")));
            propsList.put("Log",new HashMap<>(PropertyUtil.loadProps("E:\\test\\ATL\\i18n\\log_zh_CN.properties")));

            propsList.put("Run_EN",new HashMap<>( PropertyUtil.loadProps("E:\\test\\ATL\\i18n\\run_en.properties")));
            propsList.put("Control_EN",new HashMap<>(PropertyUtil.loadProps("E:\\test\\ATL\\i18n\\control_en.properties")));
            propsList.put("Log_EN",new HashMap<>(PropertyUtil.loadProps("E:\\test\\ATL\\i18n\\log_en.properties")));
        } catch (Exception e) {
            e.printStackTrace();
        }


        Map<String,String> runMap = propsList.get("Run");
        Map<String,String> controlMap = propsList.get("Control");
        Map<String,String> logMap = propsList.get("Log");

        Map<String,String> runENMap = propsList.get("Run_EN");
        Map<String,String> controlENMap = propsList.get("Control_EN");
        Map<String,String> logENMap = propsList.get("Log_EN");

        // Each key gets two independent try blocks, so a failure on the Chinese map still lets the
        // English check run. An exception such as a null map is printed with the key and its
        // message.
        runKey.stream().forEach(value->{
            try {
                String val = runMap.get(value);
                if (CommonUtil.isEmpty(val)) {
                    System.out.println(" =run==key键匹配不到，key:" + value);
                }
            }catch (Exception e1){
                System.out.println(" ==run==key键匹配不到，key:" + value+" ,exception:"+e1.getMessage());
            }

            try {
                String val = runENMap.get(value);
                if (CommonUtil.isEmpty(val)) {
                    System.out.println(" =run=EN=key键匹配不到，key:" + value);
                }
            }catch (Exception e1){
                System.out.println(" ==run=EN==key键匹配不到，key:" + value+" ,exception:"+e1.getMessage());
            }


        });
        controlKey.stream().forEach(value-> {
            try {
                String val = controlMap.get(value);
                if (CommonUtil.isEmpty(val)) {
                    System.out.println(" ==control==key键匹配不到，key:" + value);
                }
            }catch (Exception e1){
                System.out.println(" ==control==key键匹配不到，key:" + value+" ,exception:"+e1.getMessage());
            }

            try {
                String val = controlENMap.get(value);
                if (CommonUtil.isEmpty(val)) {
                    System.out.println(" ==control=EN==key键匹配不到，key:" + value);
                }
            }catch (Exception e1){
                System.out.println(" ==control=EN===key键匹配不到，key:" + value+" ,exception:"+e1.getMessage());
            }

        });

        logKey.stream().forEach(value-> {
            try {
                String val = logMap.get(value);
                if (CommonUtil.isEmpty(val)) {
                    System.out.println(" ==log==key键匹配不到，key:" + value);
                }
            }catch (Exception e1){
                System.out.println(" ==log==key键匹配不到，key:" + value+" ,exception:"+e1.getMessage());
            }

            try {
                String val = logENMap.get(value);
                if (CommonUtil.isEmpty(val)) {
                    System.out.println(" ==log=EN==key键匹配不到，key:" + value);
                }
            }catch (Exception e1){
                System.out.println(" ==log=EN==key键匹配不到，key:" + value+" ,exception:"+e1.getMessage());
            }

        });

        // Marks the end of the report.
        System.out.println(" =================================  ");
        System.out.println(" =================================  ");

    }


    /**
     * Returns the file's text with line terminators removed and no separator between lines. For
     * example, lines "get(" and "\"k\")" become "get(\"k\")", so a call split across lines still
     * matches the substring search.
     */
    public static String readFileContent(File file) {
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                sbf.append(tempStr);
            }
            reader.close();
            return sbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on the failure path as well.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sbf.toString();

    }

    /**
     * Recursively collects files under the path, depth first, in the order listFiles returns them,
     * which the platform does not guarantee. A path that is not a directory yields at most that
     * one file.
     */
    public static List<File> getFiles(String path) {
        File root = new File(path);
        List<File> files = new ArrayList<>();
        // 如果不是目录 只收集 .java 文件
        if (!root.isDirectory()) {
            // The test is contains, not endsWith, so a name such as "A.java.bak" is also
            // collected.
            if (root.getName().contains(".java")) {
                files.add(root);
            }
            return files;
        }
        // 如果是文件夹 获取下级文件及文件夹 并进行迭代
        File[] subFiles = root.listFiles();
        for (File f : subFiles) {
            files.addAll(getFiles(f.getAbsolutePath()));
        }

        return files;
    }

    /**
     * Runs the screen demo, and every exception is caught and printed. A failed connection
     * therefore ends the method before any listener or init call.
     */
    public static void mainTEST() {

        try{



            System.out.println("=============enter============");
            // Host and port can be overridden with the screen.host and screen.port system
            // properties. Both have built-in defaults.
            Socket socket  = new Socket(System.getProperty("screen.host", "192.168.1.101"), Integer.getInteger("screen.port", 8000));

            ScreenService screenService = new ScreenService(socket);
            // The heartbeat and long-press count are set on the service before the listener is
            // registered and before init() is called.
            screenService.sendHeartData();
            screenService.setLongPressCount(1);

            // Each callback captures screenService and uses the static fields above to carry state
            // between calls.
            screenService.triggerActionListener(new ActionService() {
                @Override
                public void connectDevice() throws Exception {

                    // Shows a message dialog and turns four sign lights on.
                    screenService.openMessageDialog("你小子触发，连接设备", Address.DialogType.MESSAGE_EDIT);
                    screenService.setSignLight(Address.Light.CONNECT, Environment.LightState.ON);
                    screenService.setSignLight(Address.Light.KEYSIGHT, Environment.LightState.ON);
                    screenService.setSignLight(Address.Light.CALBOARDTEMP1, Environment.LightState.ON);
                    screenService.setSignLight(Address.Light.CALBOARDTEMP2, Environment.LightState.ON);
                }

                @Override
                public void closeMasterSwitch() throws Exception {
                    System.out.println("关闭总开关！");
                }

                @Override
                public void openDockMode() throws Exception {
                    System.out.println("你小子 ，触发了打开对接开关！");
                }

                @Override
                public void openCalMode() throws Exception {
                    System.out.println("你小子 ，触发了打开校准开关！");
                    // Turns on only the two calibration-board temperature lights.
                    screenService.setSignLight(Address.Light.CALBOARDTEMP1, Environment.LightState.ON);
                    screenService.setSignLight(Address.Light.CALBOARDTEMP2, Environment.LightState.ON);
                }

                @Override
                public void calibrate() throws Exception {
                    System.out.println("你小子 ，触发了【校准】！");
                }

                @Override
                public void measure() throws Exception {
                    System.out.println("你小子 ，触发了【计量】！");
                }

                @Override
                public void stopWork() throws Exception {
                    System.out.println("你小子 ，触发了【停止】！");
                }

                @Override
                public void setDeviceCoreIp(String ip) throws Exception {
                    // The printed address is the one read back from the screen, not the ip
                    // argument. The same pattern is used in the two setters below.
                    System.out.println(String.format("你小子 ，触发了设置设备主控IP:%s ！",screenService.readDeviceCoreIPAddress()));
                    screenService.openDeviceCoreIPDialog(true);
                }

                @Override
                public void setCalCoreIp(String ip) throws Exception {
                    System.out.println(String.format("你小子 ，触发了设置校准主控IP:%s ！",screenService.readCalCoreIPAddress()));
                    screenService.openCalCoreIPDialog(true);
                }

                @Override
                public void setKeySightIp(String ip) throws Exception {
                    System.out.println(String.format("你小子 ，触发了设置万用表IP:%s ！",screenService.readKeySightIPAddress()));
                    screenService.openKeySightIPDialog(true);
                }

                @Override
                public void listenChannel(int channelIndex) throws Exception {
                    System.out.println("点击了逻辑板通道，弹出计量报表或其他设置颜色操作！");
                    // A preceding keepPress switches this click from a state flash to opening the
                    // meter table.
                    if (isLongPress){
                        screenService.setMeterDataTableViewer(new ShowTableViewer() {
                            @Override
                            public void setData(BaseTableViewerProvider provider) throws Exception {
                                // Resets the stop flag so an earlier exitMeasureTable does not cut
                                // this table short.
                                result = true;
                                System.out.println("===============channel:"+channelIndex);
                                screenService.setMeasureTablePositionTitle("1-2");
                                // Pushes up to 20 rows, with the fourth value running from 1000.01
                                // for i=0 to 1019.01 for i=19. The loop stops early once result
                                // turns false, and a failed refresh is printed without stopping
                                // it.
                                for (int i=0;i<20 && result;i++){
                                    try {
                                        provider.refreshData(new MeterDataTableViewerProvider.MeterData(Environment.CalMode.DC,"正极",100, 1000.01+i,0.01,3123.12,3999.31,"微调失败，我是通道："+channelIndex,"success"));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Ends the long-press mode only after the table has been filled.
                                // Until setData runs, further clicks also take the table branch.
                                isLongPress = false;

                            }
                        });
                    }else {
                        System.out.println("======================================我是通道："+channelIndex+",你电我了");
                        // The callback index is shifted down by one, so channel 1 drives state
                        // slot 0. The slot is set to PASS and, after a CommonUtil.sleep pause,
                        // back to NONE.
                        screenService.setChannelState(channelIndex-1,Environment.TestState.PASS);
                        CommonUtil.sleep(1000);
                        screenService.setChannelState(channelIndex-1, Environment.TestState.NONE);

                    }


                }

                @Override
                public void exitMeasureTable() throws Exception {
                    System.out.println("========QH========================================");
                    // Stops the table fill loop at its next check.
                    result = false;
                }

                @Override
                public void listenDriver(int driverIndex) throws Exception {
                    System.out.println(String.format("你小子 ，触发了驱动板号:%d ！",driverIndex));
                }

                @Override
                public void keepPress() throws Exception {
                    System.out.println(String.format("你小子 ，长按啦啦啦啦啦啦 ！"));
                    // Arms the table branch for the next listenChannel call.
                    isLongPress = true;
                }
            });

            // Called only after the listener is attached.
            screenService.init();

            //对齐点位
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"1-1","CC",5000.0000001D,4999.1D,3298.001D,700L),1);

            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"2-1","CC",5112.012D,4999.1D,3298.001D,120L),2);

            CommonUtil.sleep(5000);


            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"1-1","CV",5000.0000001D,4999.1D,3298.001D,700L),1);


            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"2-1","CV",5112.012D,4999.1D,3298.001D,120L),2);

            CommonUtil.sleep(5000);


            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"1-1","CV",5000.0000001D,4999.1D,3298.001D,700L),1);
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"2-1","CV",5112.012D,4999.1D,3298.001D,120L),2);


            CommonUtil.sleep(5000);

            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"1-1","CV",5000.0000001D,4999.1D,3298.001D,700L),1);

            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"2-1","CV",5112.012D,4999.1D,3298.001D,120L),2);


            CommonUtil.sleep(5000);

            // These dots leave the two middle values null, unlike the earlier dots.
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"1-1","CV",4993.1123D,null,null,700L),1);
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"2-1","CV",4993.12223D,null,null,120L),2);

            CommonUtil.sleep(5000);


            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"1-1","CV",5000.0000001D,null,null,700L),1);

            // Position 2 here has all three leading values equal.
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"2-1","CV",5112.012D,5112.012D,5112.012D,120L),2);

            CommonUtil.sleep(5000);
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.MEASURE,"1-1","CV",5000.0000001D,4999.1D,3298.001D,700L),1);
            screenService.showRealDataDotDetail(new DataDot(Environment.CalType.CAL,"2-1","CV",5112.012D,4999.1D,3298.001D,120L),2);


            // Marks the 64 channel slots 64 to 127 as PASS, with no reset afterwards.
            for (int k=64;k<128;k++){
                screenService.setChannelState(k,Environment.TestState.PASS);
            }

        }catch (IOException e){
            // Reached when the socket cannot be opened or a later call throws IOException, and the
            // demo stops there.
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
