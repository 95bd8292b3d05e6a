/*
 * Callbacks a GSD parser uses to hand over text references, user parameters, module types and
 * module models as it meets them, plus the RIO's own settings; addModuleType gives back the type
 * object for the name.
 */
package RenmeTor;

import com.draveVio.ModuleModel.TextReference;
import com.draveVio.ModuleModel.UserParameter;
import com.draveVio.ModuleModel.moduleModel;
import com.draveVio.ModuleModel.moduleType;

/**
 * Callbacks through which the GSD parser fills the module catalogue.
 */
public interface controlModuleModelList {

	public void addTextRef(TextReference textref);

	public void addUserParameter(UserParameter userpar);

	public boolean updateUserParameter(int index);

	public void addmoduleModel(moduleModel mM);

	public moduleType addModuleType(String type);

	public void setRIOspecificUSerPara(RIOspecificConfig ri);
}
