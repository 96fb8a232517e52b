/*
 * Answers whether batch work is in progress by counting rows in the job and batch upload tables,
 * and sorts business object class names into a supplier-related group and a batch-commit group.
 * Upload checks first consult hasBatchCommitSupport, so only the four supported class names ever
 * reach the database.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.system.Cluster;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.List;

public class BatchJobUtil
{
    /**
     * Counts job rows for the data source rule processor class whose status is 2 or 0 and whose
     * originating node is any node id the cluster reports; a count above zero means running.
     */
    public static boolean isDataSourceRulesJobRunning()
    {
        List<Integer> nodeIds = Cluster.getInstance().getNodeIds();
        String sqlCheckRunningDSRuleJob = new StringBuilder("select count(*) from job")
                .append(" where class_name = '").append(DataSourceRuleProcessorJob.class.getName()).append("'")
                .append(" and status in (").append(2)
                .append(",").append(0).append(")")
                .append(" and originating_node_id in (").append(StringUtil.getStringCSVFromList(nodeIds))
                .append(")").toString();
        int count = JDBCUtil.executeCount(sqlCheckRunningDSRuleJob);
        if (count > 0)
        {
            return true;
        }
        return false;
    }

    public static boolean IsBatchUploadJobRunning(String bodName)
    {
        // Types without batch commit support return false without any query.
        if (hasBatchCommitSupport(bodName))
        {
            // The class name is written into the SQL text as a quoted literal; rows match when
            // their definition targets that class and the upload is scheduled or in progress.
            String sqlCheckRunningBatchUploadJob = new StringBuilder("select count(*)")
                    .append(" from batch_upload a,  batch_upload_defn b")
                    .append(" where a.batch_upload_defn_id = b.batch_upload_defn_id")
                    .append(" and b.obj_class_name = '").append(bodName).append("' ")
                    .append("and a.status in ('").append("scheduled")
                    .append("','").append("in_progress").append("')").toString();
            int count = JDBCUtil.executeCount(sqlCheckRunningBatchUploadJob);
            if (count > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the supplier, supplier phone number and address class names only; unlike
     * hasBatchCommitSupport it leaves out the application user class.
     */
    public static boolean isSupplierRelatedObject(String bodName)
    {
        if (Supplier.class.getName().equals(bodName)
                || SupplierPhoneNumber.class.getName().equals(bodName)
                || Address.class.getName().equals(bodName))
        {
            return true;
        }
        return false;
    }
    public static boolean hasBatchCommitSupport(String bodName)
    {
        if (Supplier.class.getName().equals(bodName)
                || SupplierPhoneNumber.class.getName().equals(bodName)
                || Address.class.getName().equals(bodName)
                || ApplicationUser.class.getName().equals(bodName))
        {
            return true;
        }
        return false;
    }

    public static boolean isAnySupplierRelatedBatchUploadJobRunning()
    {
        // Also covers the application user class despite the method name; each check runs its own
        // count query and the chain stops at the first true.
        if (IsBatchUploadJobRunning(Supplier.class.getName()) ||
                IsBatchUploadJobRunning(Address.class.getName()) ||
                IsBatchUploadJobRunning(SupplierPhoneNumber.class.getName())||
                IsBatchUploadJobRunning(ApplicationUser.class.getName()))
        {

            return true;
        }
        return false;
    }

}
