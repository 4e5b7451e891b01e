/*
 * Builds and caches per-area terrain data for a world seed. Each area is a 4096 by 4096 grid
 * stored as four PNG files (height, river, uplift and slope) under mod_dir/<seed>/. init must run
 * first, because it allocates four buffers and a four-row lookup table for each map kind. Within
 * this class, only getAreaheightmap triggers generation: it calls genAreaFile when the height PNG
 * is absent, which writes all four files so the river, uplift and slope getters can then load
 * them. Each getter keeps its own table and buffers, so the four caches evict independently, and
 * callers receive the shared buffers themselves.
 */
package garmetor.shanhemod;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import shanhemod.eroutil.Eroutil;
import shanhemod.eroutil.MyUtil;
import shanhemod.noiseoperations.Stratify;
import shanhemod.pLGTerraGenTectonUpAndFluv.LGTerraGen2016;
import shanhemod.pLGTerraGenTectonUpAndFluv.LGTerraGen2016MC1201;
import shanhemod.wanggeqinshi.MAP;
import shanhemod.wanggeqinshi.Thermal2;

public class SHTerrainGenerator {
    /**
     * Serialises area generation in genAreaFile, separately from the cache locks.
     */
    private static Object lock = new Object();
    /**
     * Guards the height table and height buffers; the river, uplift and slope getters lock the
     * class object instead, so height lookups do not wait on them.
     */
    private static Object getareaHlock = new Object();
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Four slots of 4096*4096 ints, about 64 MiB per slot; table rows point into it by slot index.
     */
    private static int[][] areaheightmapcache;
    private static byte[][] arearivercache;
    private static byte[][] areaupliftcache;
    private static byte[][] areaslopecache;
    /**
     * One row per cache entry, ordered front to back, where row 3 is the one replaced on the next
     * miss; rows are swapped as whole arrays, so a row's buffer index moves with it.
     */
    private static int[][] table;//0: valid flag , 1: key , 2: cache index
    /**
     * Same row layout as table, used by the river, uplift and slope caches respectively.
     */
    private static int[][] tableriver;
    private static int[][] tableuplift;
    private static int[][] tableslope;
    private static int flag;

    /**
     * Returns the cached height slot for an area. If the height file is missing it generates the
     * area files first, and throws if they could not be written. The returned array is the live
     * slot and is overwritten when that slot is reused.
     */
    public static int[] getAreaheightmap(long seed,  int areax, int areaz) {
        synchronized (getareaHlock) {
        }
        synchronized (getareaHlock) {
            // Cache entries are matched on this int key alone, not on the seed and coordinates
            // themselves.
            int result = (int) MyUtil.hash21(seed, MyUtil.hash21(areax, areaz));
            int i;
            // a cache hit moves the entry one slot towards the front
            for(i=0;i<4;i++) if((table[i][0]==1)&&(table[i][1]==result)) {
                // Example: a hit at row 2 swaps rows 1 and 2, so the entry is now row 1 and its
                // buffer is read through table[i-1]; repeated hits move it up to row 0, furthest
                // from eviction.
                if(i>0){
                    int[] tai = table[i] ;
                    table[i]=table[i-1];
                    table[i-1]=tai;
                    return areaheightmapcache[table[i-1][2]];
                }
                return areaheightmapcache[table[i][2]];
            }
            // On a miss the path is <mod_dir>/<seed>/<areax>_<areaz>.height.png, e.g.
            // <mod_dir>/42/-1_3.height.png for seed 42 and area (-1,3).
            String areaFileName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".height.png";
            File areaFile = new File(areaFileName);
            if (!areaFile.exists()) {
                if (!genAreaFile(seed, areax, areaz, 0)) throw new IllegalStateException("Area files for " + areax + "," + areaz + " could not be written");
            }
            // The miss claims row 3 and then swaps it into row 2, so the new entry is not the very
            // next one evicted; the old row 2 becomes row 3 and is the next victim.
            table[3][0] = 1;
            table[3][1] = result;
            int[] tai = table[3];
            table[3] = table[2];
            table[2] = tai;
            LOGGER.info("ReadAreaFile ( "+areax+","+areaz);
            int[] data = MyUtil.readImageFromArray(areaFileName);
            // After the swap, table[2] is the claimed row, so index is the buffer that row 3 owned
            // before.
            int index = table[2][2];
            for(i=0;i< data.length;i++) {
                // Shifting left then arithmetically right by 8 drops the top byte of each pixel
                // and sign-extends the lower 24 bits: 0xFF000064 becomes 100, and 0x00FFFFFF
                // becomes -1.
                areaheightmapcache[index][i] = data[i] << 8 >> 8;
            }
            return areaheightmapcache[index];
        }
    }
    /**
     * Same cache scheme as the height map, but a missing file gives null and nothing is generated.
     * This method locks the class.
     */
    public static synchronized byte[] getAreaRivermap(long seed,int areax,int areaz){
        int i;
        int result = (int) MyUtil.hash21(seed, MyUtil.hash21(areax, areaz));
        for(i=0;i<4;i++) if((tableriver[i][0]==1)&&(tableriver[i][1]==result)) {
            if(i>0){
                int[] tai = tableriver[i] ;
                tableriver[i]=tableriver[i-1];
                tableriver[i-1]=tai;
                return arearivercache[tableriver[i-1][2]];
            }
            return arearivercache[tableriver[i][2]];
        }
        String areaRiverName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".river.png";
        File areaRiver = new File(areaRiverName);
        if (!areaRiver.exists()) {
            return  null;
        }
        // The buffer is taken from row 3 before the table is touched; the rows are reordered only
        // after the pixels are copied, with the same step as the height cache (claim row 3, then
        // swap it into row 2).
        int indexAriver = tableriver[3][2];
        LOGGER.info("ReadAreaRiver ( "+areax+","+areaz);
        int[] data = MyUtil.readImageFromArray(areaRiverName);
        for(i=0;i< data.length;i++) {
            // The cast keeps the low 8 bits of each pixel, so 300 is stored as 44 and 200 as -56.
            arearivercache[indexAriver][i] = (byte)(data[i]);
        }
        tableriver[3][0] = 1;
        tableriver[3][1] = result;
        int[] tai = tableriver[3];
        tableriver[3] = tableriver[2];
        tableriver[2] = tai;
        // tableriver[2] now holds the claimed row, so this returns the buffer just filled.
        return arearivercache[tableriver[2][2]];
    }
    /**
     * Same cache steps as getAreaRivermap, applied to the .uplift.png files with its own table and
     * buffers; a missing file gives null and nothing is generated.
     */
    public static synchronized byte[] getAreaUpliftmap(long seed,int areax,int areaz){
        int i;
        int result = (int) MyUtil.hash21(seed, MyUtil.hash21(areax, areaz));
        for(i=0;i<4;i++) if((tableuplift[i][0]==1)&&(tableuplift[i][1]==result)) {
            if(i>0){
                int[] tai = tableuplift[i] ;
                tableuplift[i]=tableuplift[i-1];
                tableuplift[i-1]=tai;
                return areaupliftcache[tableuplift[i-1][2]];
            }
            return areaupliftcache[tableuplift[i][2]];
        }
        String areaUpliftName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".uplift.png";
        File areaUP = new File(areaUpliftName);
        if(!areaUP.exists()) return null;
        int indexAUplift = tableuplift[3][2];
        LOGGER.info("ReadAreaUplift ( "+areax+","+areaz);
        int[] data = MyUtil.readImageFromArray(areaUpliftName);
        for(i=0;i< data.length;i++) {
            areaupliftcache[indexAUplift][i] = (byte) data[i];
        }
        tableuplift[3][0] = 1;
        tableuplift[3][1] = result;
        int[] tai = tableuplift[3];
        tableuplift[3] = tableuplift[2];
        tableuplift[2] = tai;
        return areaupliftcache[tableuplift[2][2]];
    }
    /**
     * Same cache steps as getAreaRivermap, applied to the .slope.png files with its own table and
     * buffers; a missing file gives null and nothing is generated.
     */
    public static synchronized byte[] getAreaSlopemap(long seed,int areax,int areaz){
        int i;
        int result = (int) MyUtil.hash21(seed, MyUtil.hash21(areax, areaz));
        for(i=0;i<4;i++) if((tableslope[i][0]==1)&&(tableslope[i][1]==result)) {
            if(i>0){
                int[] tai = tableslope[i] ;
                tableslope[i]=tableslope[i-1];
                tableslope[i-1]=tai;
                return areaslopecache[tableslope[i-1][2]];
            }
            return areaslopecache[tableslope[i][2]];
        }
        String areaSlopeName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".slope.png";
        File areaS = new File(areaSlopeName);
        if(!areaS.exists()) return null;
        int indexASlope = tableslope[3][2];
        LOGGER.info("ReadAreaSlope ( "+areax+","+areaz);
        int[] data = MyUtil.readImageFromArray(areaSlopeName);
        for(i=0;i< data.length;i++) {
            areaslopecache[indexASlope][i] = (byte) data[i];
        }
        tableslope[3][0] = 1;
        tableslope[3][1] = result;
        int[] tai = tableslope[3];
        tableslope[3] = tableslope[2];
        tableslope[2] = tai;
        return areaslopecache[tableslope[2][2]];
    }


    /**
     * Generates one area from the seed and area coordinates and writes its four PNG files. It
     * returns true when the height file already exists or all writes succeed, and false when any
     * write throws.
     */
    private static boolean genAreaFile(long seed, int areax, int areaz, int size) {
        synchronized (lock) {
        }
        System.out.println("Generating AreaFiles for " + areax + "," + areaz);
        String areaFileName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".height.png";
        File areaFile = new File(areaFileName);
        if (areaFile.exists()) return true;
        synchronized (lock) {
            int i, j, p;
            // Every grid here has Length*Length = 16,777,216 cells, matching the 4096*4096 cache
            // slots allocated in init.
            int Length = 4096;
            // This is the same hash as the cache key, kept as a long; genMap and both stratify
            // calls take it cast to int, while the taihang noise is seeded with areaseed + 1.
            long areaseed = MyUtil.hash21(seed, MyUtil.hash21(areax, areaz));
            LGTerraGen2016.LGTGMAP lgtgmap = LGTerraGen2016MC1201.genMap((int) areaseed);
            float[] map = new float[Length * Length];
            float[] rivermap = new float[Length * Length];
            int[] rivermask = new int[Length * Length];
            for (i = 0; i < Length; i++)
                for (j = 0; j < Length; j++) {
                    // The generator's 2D arrays are indexed [i][j] and copied to p = j*Length + i,
                    // so i runs along a row of the flat grid and j selects the row.
                    p = j * Length + i;
                    map[p] = lgtgmap.heightmap[i][j];
                    rivermap[p] = lgtgmap.river[i][j];
                    rivermask[p] = (int) lgtgmap.rivermask[i][j];
                }
            float[] taf4 = MyUtil.genTerraPf(16, 256, 256, 8, 0, true, seed + 3);
            float[] taf5 = MyUtil.genTerraPf(32, 128, 128, 16, 16, true, seed + 3);
            float[] taf6 = MyUtil.genTerraPf(64, 64, 64, 32, 32, true, 2);
            float[] taf7 = MyUtil.genTerraPf(8, 512, 512, 32, 32, true, seed + 2);
            float[] taihang =MyUtil.genTerraPf(2048,2,2,32,32,true,areaseed+1);
            float[] tafwarp = new float[Length * Length];
            for (i = 0; i < Length; i++)
                for (j = 0; j < Length; j++) {
                    // This pass uses p = i*Length + j, which is why it reads mountain[j][i] to
                    // address the same cell as p.
                    p = i * Length + j;
                    // The warp mixes four noise layers. Example: taf6=0.2, taf5=0.1, taf4=-0.4 and
                    // taf7=0.8 give 0.2 + 0.5*0.4 + 0.25*0.4 + 0.125*0.8 = 0.6.
                    tafwarp[p] = taf6[p] + 0.5f * (0.5f - Math.abs(taf5[p])) + 0.25f * Math.abs(taf4[p])  + 0.125f * taf7[p];
                    // Cells with uplift above 0.0001 get the warp scaled by 16 and by the mountain
                    // weight; with mountain 0.5 and warp 0.6 that adds 4.8. Other cells get only
                    // 2*|warp|, a small bump whatever the warp's sign.
                    if (lgtgmap.uplift[p] > 0.0001f) map[p] += 16.0f * tafwarp[p] * lgtgmap.mountain[j][i];
                    else map[p] += 2f * Math.abs(tafwarp[p]);
                }

            // Both copies are taken before either stratify call, so each starts from the same
            // warped map.
            float[] mapstratify = map.clone();
            float[] mapstratifyTH = map.clone();
            Stratify.stratify(mapstratify, Length, Length, (int) areaseed);
            Stratify.stratifyTAIHANG(mapstratifyTH, Length, Length, (int) areaseed);
            for (i = 0; i < Length; i++) {
                for (j = 0; j < Length; j++) {
                    p = i * Length + j;
                    // Linear blend by mountain weight: a weight of 0 keeps the warped height, and
                    // a weight of 1 takes the stratified one.
                    map[p] = map[p] * (1.0f - lgtgmap.mountain[j][i]) + mapstratify[p] * lgtgmap.mountain[j][i];
                    // This overwrites mapstratifyTH with a blend of the already-blended map[p] and
                    // the taihang-stratified height, again weighted by mountain.
                    mapstratifyTH[p] = map[p] * (1.0f - lgtgmap.mountain[j][i]) + mapstratifyTH[p] * lgtgmap.mountain[j][i];
                    // The taihang noise becomes a weight from 0 to 1: negatives give 0, values
                    // below 0.2 are scaled by 5 (0.1 gives 0.5), and 0.2 or more gives 1.
                    if(taihang[p]<0) taihang[p]=0;
                    else if (taihang[p]<0.2f) taihang[p]*=5f;
                    else taihang[p]=1f;
                    map[p] = map[p] * (1.0f - taihang[p]) + mapstratifyTH[p] * taihang[p];
                }
            }
            // thermal2MT is given the river mask and river map alongside the heights; its per-cell
            // stone, soil and sediment layers are summed below to replace map.
            MAP mp = Thermal2.thermal2MT(map, rivermask, rivermap, Length, Length, 4);
            float[] taf1 = MyUtil.genTerraPf(512, 8, 8, areax * 8, areaz * 8, true, 3);
            float[] taf2 = MyUtil.genTerraPf(256, 16, 16, areax * 16, areaz * 16, true, 3);
            float[] taf3 = MyUtil.genTerraPf(128, 32, 32, areax * 32, areaz * 32, true, 2);
            int[] upliftoutput = new int[Length * Length];
            for (i = 0; i < taf1.length; i++) {
                // Low-relief height used in the blend zone: 30 plus 30 times a three-layer sum.
                // Example: layers 0.2, 0.4 and -0.4 give 30 + 30*(0.2 + 0.2 - 0.1) = 39.
                taf1[i] = 30f + 30f * (taf1[i] + 0.5f * taf2[i] + 0.25f * taf3[i]);
                // For cells left unchanged by the steps below, truncating sum + 60.5 later rounds
                // sum + 60 to the nearest integer when it is non-negative.
                map[i] = (mp.cells[i].stone_h + mp.cells[i].soil_h + mp.cells[i].sedi_h+60.5f);
                // Heights over 310 are squeezed under 320: 320 - 100/(h-300) gives 310 at h = 310,
                // 315 at h = 320 and 319 at h = 400, so the curve joins the raw value at 310 and
                // never reaches 320.
                if(map[i]>310f) map[i] = 320f - 100f/(map[i]-300f) ;
                // In this zone map becomes continent*taf1 + (1-continent)*map, so a continent
                // value of 0 keeps the eroded height and 1 gives taf1; the river mask is also
                // raised to 50 wherever it was under 100.
                if(lgtgmap.continent[i]<100f) {
                    map[i] = lgtgmap.continent[i] * taf1[i] + (1f - lgtgmap.continent[i]) * map[i];
                        if(rivermask[i]<100) rivermask[i] =50;
                }
                else if(lgtgmap.uplift[i]>0.00009f){
                    upliftoutput[i] = 100;
                }
            }
            // Dropping this reference lets the thermal result be collected before the slope and
            // output arrays are allocated.
            mp = null;
            int[] imap = new int[map.length];
            float[] fmapi=new float[map.length];
            for(i=0;i<map.length;i++){
                // The cast truncates toward zero, and the slope is computed from these integer
                // heights, so it follows the values written to the height file rather than the
                // float map.
                imap[i] = (int) (map[i]);
                fmapi[i]= imap[i];
            }
            float[] slope = Eroutil.calcslope(fmapi,Length,Length);
            int [] islope = new int[slope.length];
            for(i=0;i<islope.length;i++){
                // The slope output is binary: 100 where the slope exceeds 1.2, and 0 elsewhere.
                if(slope[i]>1.2){
                    islope[i]=100;
                }
                else {
                    islope[i]=0;
                }
            }
            File seedDir = new File(GarmeTorModFabric.mod_dir + "/" + seed);
            // mkdirs also creates mod_dir itself if it is missing.
            if (!seedDir.exists()) seedDir.mkdirs();
            String areaRiverName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".river.png";
            String areaUpliftName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".uplift.png";
            String areaSlopeName = GarmeTorModFabric.mod_dir + "/" + seed + "/" + areax + "_" + areaz + ".slope.png";
            try {
                // The height map is written with writeImageFromArray1201 and the other three with
                // writeImageFromArray; the writes run in this order, and the first exception skips
                // the rest and returns false.
                MyUtil.writeImageFromArray1201(areaFileName, "png", imap, Length, Length);
                MyUtil.writeImageFromArray(areaRiverName, "png", rivermask, Length, Length);
                MyUtil.writeImageFromArray(areaUpliftName, "png", upliftoutput, Length, Length);
                MyUtil.writeImageFromArray(areaSlopeName, "png", islope, Length, Length);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            lgtgmap = null;
            map = null;
        }
        // Runs after the lock is released, once the large local arrays are out of scope, and
        // requests a garbage collection.
        System.gc();
        return true;
    }




    /**
     * Must run before any getter, since every getter indexes the tables and buffers created here;
     * calling it again drops all cached areas. It reserves about 256 MiB for heights and 192 MiB
     * for the three byte maps.
     */
    public static void init() {
        flag = 1;
        areaheightmapcache = new int[4][4096 * 4096];
        arearivercache = new byte[4][4096 * 4096];
        areaupliftcache = new byte[4][4096 * 4096];
        areaslopecache = new byte[4][4096*4096];
        table = new int[4][3];
        tableriver = new int[4][3];
        tableuplift = new int[4][3];
        tableslope = new int[4][3];
        int i;
        // Every row starts invalid and owns buffer i; rows are later swapped whole, so each buffer
        // index stays with exactly one row.
        for (i = 0; i < 4; i++) {
            table[i][0] = 0;
            table[i][2] = i;
            tableriver[i][0] = 0;
            tableriver[i][2] = i;
            tableuplift[i][0] = 0;
            tableuplift[i][2] = i;
            tableslope[i][0] = 0;
            tableslope[i][2] = i;
        }
    }

}
